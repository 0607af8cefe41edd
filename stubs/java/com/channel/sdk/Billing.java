/*
 * Stand-in for the channel's billing SDK, the service the pay plugin fronts: it takes the player's
 * payment for an order, keeps paid orders until the game says they are delivered, and lists the
 * products it sells. Here the player does not pay unless a test has said so (setPaid), and the
 * catalogue holds what tests add to it.
 */
package com.channel.sdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Billing {

    /** A product on sale: its id, name and price as the channel shows them. */
    public static final class Product {
        public final String productId;
        public final String name;
        public final String price;

        Product(String productId, String name, String price) {
            this.productId = productId;
            this.name = name;
            this.price = price;
        }
    }

    private static boolean sPaid;
    private static final Set<String> sPaidOrders = new HashSet<>();
    private static final List<Product> sProducts = new ArrayList<>();

    private Billing() {
    }

    /** Tests only: whether the player completes the payments asked from now on. */
    public static synchronized void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** Tests only: puts a product on sale. */
    public static synchronized void addProduct(String productId, String name, String price) {
        sProducts.add(new Product(productId, name, price));
    }

    /**
     * Asks the player to pay for the order; true when paid, and the order is then kept until
     * finish.
     */
    public static synchronized boolean pay(String orderId) {
        if (sPaid) {
            sPaidOrders.add(orderId);
        }
        return sPaid;
    }

    /** Closes a paid order once delivered; false when no such paid order is open. */
    public static synchronized boolean finish(String orderId) {
        return sPaidOrders.remove(orderId);
    }

    public static synchronized List<Product> products() {
        return new ArrayList<>(sProducts);
    }
}
