/*
 * Shows a push message that arrives as a serializable intent extra, and reports viewing events for
 * it through ServiceInterface. onCreate reads the message and sets up either a custom action bar
 * (API 11 and up) or a title-less window, then hands the intent to handleIntent; onNewIntent
 * routes later intents the same way. handleIntent picks a path from the message's o field, and
 * showContent builds either mediaView or richView depending on the q flag. Extra keys, resource
 * names and intent action strings all come from the strings table, which the static initializer
 * fills before any instance code runs.
 */
package cn.jpush.android.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.m;
import cn.jpush.android.data.p;
import cn.jpush.android.data.s;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.x;

import java.io.File;
import java.util.List;

public class PushActivity extends Activity
{
    /**
     * Holds 13 entries set once by the static initializer, and every index used below (0 through
     * 12) must stay inside it.
     */
    static final String[] strings;

    a mediaView;
    cn.jpush.android.data.g richView;
    ProgressDialog progressDialog;
    cn.jpush.android.data.d pushMessage;
    String pushId;
    private boolean isDismissed = false;

    /**
     * handleIntent posts what-codes 2 and 4 to this handler and clears codes 2 to 5, so any
     * reaction to those codes is handled here.
     */
    Handler handler = new i(this);

    /**
     * Attached to the image button in the custom action bar, so it only takes effect on API 11 and
     * up.
     */
    private View.OnClickListener clickListener = new j(this);

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The reported code depends on isDismissed: 1008 when it is set, 1006 otherwise.
        ServiceInterface.a(pushId, isDismissed ? 1008 : 1006, this);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        x.c();
        super.onCreate(bundle);
        if (getIntent() != null)
        {
            // Uses the same extra key that handleIntent reads again.
            pushMessage = (cn.jpush.android.data.d) getIntent().getSerializableExtra(strings[6]);
            if (pushMessage == null)
            {
                // With no message there is nothing to show, so the activity ends before it touches
                // the action bar or window flags.
                x.d(strings[0], strings[2]);
                finish();
                return;
            }
            // A message whose z is 2 is rewritten to z 1 and p_2 3 and passed to m.a before
            // anything is displayed.
            if (pushMessage != null && pushMessage.z == 2)
            {
                pushMessage.z = 1;
                pushMessage.p_2 = 3;
                m.a(this, pushMessage);
            }
            if (Build.VERSION.SDK_INT >= 11)
            {
                // The cast assumes every message here is an s; any other subclass throws
                // ClassCastException.
                String title = ((s) pushMessage).W;
                // The layout is found by name in the host app's resources at runtime;
                // getIdentifier returns 0 when the name is absent.
                int identifier = getResources().getIdentifier(strings[3], strings[5], getPackageName());
                ActionBar actionBar = getActionBar();
                actionBar.setCustomView(identifier);
                // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, and setting it alone replaces all other
                // display options, so only the custom view above is shown.
                actionBar.setDisplayOptions(16);
                // Activity.findViewById searches the whole window, which includes the action bar
                // custom view, so both ids resolve against it.
                TextView tv = (TextView) findViewById(getResources().getIdentifier(strings[7], strings[4], getPackageName()));
                ImageButton ib = (ImageButton) findViewById(getResources().getIdentifier(strings[1], strings[4], getPackageName()));
                tv.setText(title.isEmpty() ? "" : title);
                ib.setOnClickListener(clickListener);
            }
            else if (Build.VERSION.SDK_INT < 11)
            {
                // 1 is Window.FEATURE_NO_TITLE, which must be requested before any content view is
                // set; showContent sets the content later.
                requestWindowFeature(1);
                if (pushMessage.q)
                {
                    // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; q also selects mediaView
                    // in showContent.
                    getWindow().setFlags(1024, 1024);
                }
            }
            handleIntent(getIntent());
            return;
        }
        else
        {
            x.e();
            return;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Each member stays null until its branch creates it, so these checks let onDestroy run
        // after an early finish in onCreate.
        if (richView != null)
        {
            richView.a();
        }
        if (mediaView != null)
        {
            mediaView.c();
        }
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Back is consumed in both branches and super.onKeyDown is skipped, so the default back
        // handling does not run from this key.
        if (i == KeyEvent.KEYCODE_BACK)
        {
            if (mediaView != null && mediaView.a())
            {
                mediaView.b();
            }
            else
            {
                returnToApp();
            }
            return true;
        }
        return super.onKeyDown(i, keyevent);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // setIntent is not called, so getIntent still returns the first intent while handleIntent
        // works on the new one.
        handleIntent(intent);
    }

    final void returnToApp()
    {
    	List<ResolveInfo> resList;
        // Targets activities in this app's own package that match action strings[10] and category
        // strings[11].
        Intent intent = new Intent(strings[10], null);
        intent.addCategory(strings[11]);
        intent.setPackage(getApplicationContext().getPackageName());
        // 0x14000000 combines FLAG_ACTIVITY_NEW_TASK (0x10000000) with FLAG_ACTIVITY_CLEAR_TOP
        // (0x04000000).
        intent.addFlags(0x14000000);
        resList = getApplicationContext().getPackageManager().queryIntentActivities(intent, 1);
        // Takes the first match, so the query must return at least one activity.
        intent.setComponent(new ComponentName(((ResolveInfo) resList.get(0)).activityInfo.packageName, ((ResolveInfo) resList.get(0)).activityInfo.name));
        startActivity(intent);
        // Finishing after the launch removes this activity from the back stack.
        finish();
    }

    private void handleIntent(Intent intent)
    {
        // The flag under key strings[9] defaults to false when the extra is absent.
        boolean keepShown = intent.getBooleanExtra(strings[9], false);
        pushMessage = (cn.jpush.android.data.d) intent.getSerializableExtra(strings[6]);
        // Refreshed on every intent, so later reports carry the id of the latest message, or null
        // when no message came with the intent.
        pushId = pushMessage != null ? pushMessage.c : null;
        if (keepShown)
        {
            // With the flag set and a message present, nothing is posted and the activity stays
            // open; with the flag set and no message, the method also ends without finishing.
            if (pushMessage != null)
            {
                return;
            }
        }
        else
        {
            if (pushMessage != null)
            {
                // For o 1 or 0, pending codes are cleared before one is posted 500 ms later, so a
                // burst of intents leaves only one pending message; o 2 returns with nothing
                // posted.
                switch (pushMessage.o)
                {
                    case 2:
                        return;
                    case 1:
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        handler.sendEmptyMessageDelayed(2, 500L);
                        return;
                    case 0:
                        handler.removeMessages(4);
                        handler.removeMessages(5);
                        handler.sendEmptyMessageDelayed(4, 500L);
                        return;
                    default:
                        new StringBuilder(strings[8]).append(pushMessage.o).toString();
                        x.e();
                        // An unknown o value passes the message to m.a with 0, and the activity
                        // then finishes below.
                        m.a(this, pushMessage, 0);
                        break;
                }
            }
            // Reached when the flag is unset and either no message came or o was unknown.
            finish();
            return;
        }
    }

    // Loads the message's page, preferring the local copy when it exists.
    static void showContent(PushActivity activity)
    {
        x.d();
        s message = (s) activity.pushMessage;
        String url = message.a;
        // Only X 0 does anything; any other value returns without showing content or finishing.
        if (message.X == 0)
        {
            // If p.a rejects the url, the else path hands the message to m.a with 0 and closes the
            // activity.
            if (p.a(url))
            {
                String localPath = message.ac;
                if (message.q)
                {
                    activity.mediaView = new a(activity, message);
                    activity.mediaView.a(new g(activity));
                    // -1 is MATCH_PARENT for both width and height.
                    activity.setContentView(activity.mediaView, new ViewGroup.LayoutParams(-1, -1));
                    // The existence check strips strings[12] from the path, but the unstripped
                    // localPath is the one that gets loaded.
                    if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(strings[12], "")).exists())
                    {
                        activity.mediaView.a(localPath);
                    }
                    else
                    {
                        activity.mediaView.a(url);
                    }
                }
                else
                {
                    activity.richView = new cn.jpush.android.data.g(activity, activity.pushMessage);
                    if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(strings[12], "")).exists())
                    {
                        activity.richView.a(localPath, false, true);
                    }
                    else
                    {
                        activity.richView.a(url, false, true);
                    }
                    // The content is set after the load call is made, and the listener is attached
                    // last.
                    activity.setContentView(activity.richView);
                    activity.richView.a(new h(activity));
                }
                // Sends code 1000 once either view has been set up.
                ServiceInterface.a(activity.pushId, 1000, activity);
                return;
            }
            m.a(activity, activity.pushMessage, 0);
            activity.finish();
        }
    }

    // Decodes the string table with a rotating XOR key.
    static
    {
        String[] decoded = new String[13];
        String encoded = "";
        int state = -1;
        // state starts at -1 and index at 0; each pass stores one decoded value at index, then
        // steps both forward, so slots 0 to 12 fill in order.
        int index = 0;
        nextString:
        while (true)
        {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int decoding;
            if (length <= 1)
            {
                pos = 0;
                decoding = 1;
            }
            else
            {
                pos = 0;
                decoding = 0;
            }
            while (true)
            {
                if (decoding != 0)
                {
                    int keyIndex = pos;
                    while (true)
                    {
                        char c = chars[pos];
                        int key;
                        // The key cycles with position modulo 5, so position 7 gives 7 % 5 = 2 and
                        // uses key 127.
                        switch (keyIndex % 5)
                        {
                            case 0:
                                key = 27;
                                break;
                            case 1:
                                key = 12;
                                break;
                            case 2:
                                key = 127;
                                break;
                            case 3:
                                key = 116;
                                break;
                            default:
                                key = 92;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        keyIndex++;
                        // For a non-empty array this breaks after one character, so each outer
                        // pass XORs exactly one character and pos advances by one.
                        if (length != 0)
                        {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decoding = 0;
                    continue;
                }
                if (length <= pos)
                {
                    // Once pos reaches the length, the decoded characters become one interned
                    // string.
                    String value = new String(chars).intern();
                    switch (state)
                    {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            continue nextString;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            state = 2;
                            index = 3;
                            continue nextString;
                        case 2:
                            decoded[index] = value;
                            encoded = "";
                            state = 3;
                            index = 4;
                            continue nextString;
                        case 3:
                            decoded[index] = value;
                            encoded = "";
                            state = 4;
                            index = 5;
                            continue nextString;
                        case 4:
                            decoded[index] = value;
                            encoded = "";
                            state = 5;
                            index = 6;
                            continue nextString;
                        case 5:
                            decoded[index] = value;
                            encoded = "";
                            state = 6;
                            index = 7;
                            continue nextString;
                        case 6:
                            decoded[index] = value;
                            encoded = "";
                            state = 7;
                            index = 8;
                            continue nextString;
                        case 7:
                            decoded[index] = value;
                            encoded = "";
                            state = 8;
                            index = 9;
                            continue nextString;
                        case 8:
                            decoded[index] = value;
                            encoded = "";
                            state = 9;
                            index = 10;
                            continue nextString;
                        case 9:
                            decoded[index] = value;
                            encoded = "";
                            state = 10;
                            index = 11;
                            continue nextString;
                        case 10:
                            decoded[index] = value;
                            encoded = "";
                            state = 11;
                            index = 12;
                            continue nextString;
                        case 11:
                            decoded[index] = value;
                            // The static final field is assigned only here, after the last slot is
                            // stored, which satisfies definite assignment.
                            strings = decoded;
                            break nextString;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            continue nextString;
                    }
                }
                decoding = 1;
            }
        }
    }
}
