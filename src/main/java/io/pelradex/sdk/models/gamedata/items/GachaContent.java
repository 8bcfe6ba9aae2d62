/*
 * Read-only prize entry of a gacha, filled by mapping.
 */
package io.pelradex.sdk.models.gamedata.items;

/**
 * One possible prize of a gacha: a currency or an item ("CURRENCY", "ITEM") and its amount, or
 * nothing ("NONE"), drawn with a chance of weight against the weights of the other prizes.
 */
public class GachaContent {
    private String type;
    private int id;
    private int amount;
    /**
     * Relative rather than a percentage: with two prizes of weight 1 and 3, the second is drawn 3
     * times in 4.
     */
    private int weight;

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public int getWeight() {
        return weight;
    }
}
