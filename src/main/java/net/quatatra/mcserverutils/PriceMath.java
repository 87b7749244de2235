package net.quatatra.mcserverutils;

/**
 * Shared helpers for game balance: price curves and stock decay.
 * Uses integer stock and {@code double} prices.
 */
public final class PriceMath {

    /** Shop stock caps here. */
    public static final int MAX_SHOP_STOCK = 100_000;

    /**
     * Stock above this gets multiplied by 0.95 on each decay.
     */
    public static final int HIGH_STOCK_DECAY_THRESHOLD = 10_000;

    private PriceMath() {
    }

    /**
     * Integer stock with clamp and floor-based decay.
     */
    public static int decayStock(int currentStock) {
        // Zero or negative stock becomes 0.
        if (currentStock <= 0) {
            return 0;
        }
        if (currentStock > MAX_SHOP_STOCK) {
            // Stock above the cap is clamped without decaying in the same call, so 150,000 becomes
            // 100,000.
            return MAX_SHOP_STOCK;
        }
        if (currentStock > HIGH_STOCK_DECAY_THRESHOLD) {
            // For example, 20,000 becomes 19,000, and 10,001 becomes floor(9500.95), which is
            // 9500.
            return (int) Math.floor(currentStock * 0.95);
        }
        return currentStock;
    }

    /**
     * Player sells to shop: price from base + current shop stock.
     */
    public static double getSellPrice(int currentStock, double basePrice) {
        // Stock equal to the threshold halves the price. For a base of 250, 64 in stock gives 125.
        double threshold = basePrice >= 100 ? 64 : (basePrice >= 10 ? 256 : 1024);
        double ratio = Math.max(0, currentStock) / threshold;
        double value = basePrice / (1.0 + ratio);
        // The result is never below 0.1, even when basePrice itself is lower.
        return Math.max(0.1, value);
    }
}
