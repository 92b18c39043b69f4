/*
 * Pairs an id with a rate value and packs both into one float as id + value/10, with two helpers
 * that unpack such a float passed in as an argument.
 */
package ir.tornenex.applications.tornenex.Objects;

public class RateLogItem {
    private int id;
    private int rateValue;
    private float Rate;

    public int getId() {
        return id;
    }

    public int getRateValue() {
        return rateValue;
    }


    public RateLogItem(int id, int rateValue) {
        this.id = id;
        this.rateValue = rateValue;
        // For id 12 and rateValue 7 this gives 12.7f. Values 0 to 9 unpack back to the same pair,
        // but a value of 10 would give 13.0 and roll into the id.
        Rate = id + rateValue / 10f;
    }

    public int parsId(float Rate){
        return (int) Rate;
    }

    public int parsRateValue(float Rate){
        float temp = Rate - (int) Rate;
        // Rounded, since truncation can lose a digit: 12.7f is 12.6999998, which would give 6.
        return Math.round(temp * 10);
    }
}
