/*
 * Carries a share result whose type is not stored as given. setType passes the incoming code
 * through transformType, which folds many channel codes into eight platform share types held in
 * the fields weixinShareType through twitterShareType, so getType returns only the folded value.
 */
package com.beltador.gamelib.model.bean.result;

public class ShareResult extends BaseResult {
    /**
     * These eight fields serve as the constants 0 to 7; nothing shown reassigns them, and
     * transformType returns only these values.
     */
    private int weixinShareType = 0;
    //新浪
    private int weiboShareType = 1;
    //QQ
    private int qqShareType = 2;
    //QQ空间
    private int qZoneShareType = 3;
    //Facebook
    private int facebookShareType = 4;
    //instagram
    private int instagramShareType = 5;
    //line
    private int lineShareType = 6;
    //twitter
    private int twitterShareType = 7;
    private int type;
    private int shareId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Stored after mapping: setType(22) stores 0 and setType(9) stores 2.
        this.type = transformType(type);
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    // Maps a share channel code to its platform share type; unknown codes map to twitter
    private int transformType(int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 22:
                return weixinShareType;
            case 6:
            case 7:
            case 23:
                return weiboShareType;
            case 8:
            case 9:
            case 21:
                return qqShareType;
            case 10:
                return qZoneShareType;
            case 11:
            case 12:
            case 17:
                return facebookShareType;
            case 13:
            case 14:
            case 18:
                return instagramShareType;
            case 15:
            case 16:
            case 19:
                return lineShareType;
            // Code 20 gets the same result as an unlisted code, since it shares the default
            // branch.
            case 20:
            default:
                return twitterShareType;
        }
    }
}
