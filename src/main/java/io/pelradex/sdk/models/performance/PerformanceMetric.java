/*
 * Holds one named metric's current, maximum, average and total values, set once by the constructor
 * and only read after that. The nested PerformanceSubPoints pairs a step name with the time since
 * the previous step.
 */
package io.pelradex.sdk.models.performance;

/**
 * One measured value (for example fps or memory) at a point in the game, for the
 * performanceStats event.
 */
public class PerformanceMetric {
    private String name;
    private double currentValue;
    private double maxValue;
    private double averageValue;
    private double totalValue;

    /**
     * Values are stored as given; nothing checks that current is at most max or that average and
     * total agree.
     */
    public PerformanceMetric(String name, double currentValue, double maxValue, double averageValue, double totalValue) {
        this.name = name;
        this.currentValue = currentValue;
        this.maxValue = maxValue;
        this.averageValue = averageValue;
        this.totalValue = totalValue;
    }

    public String getName() {
        return name;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getAverageValue() {
        return averageValue;
    }

    public double getTotalValue() {
        return totalValue;
    }

    /** A step inside a point in the game and the time it took. */
    public static class PerformanceSubPoints {
        /**
         * Both fields are set only by the constructor and have no getters, so only reflective
         * serialization reads them.
         */
        private String name;
        private long timeSincePreviousStep;

        /**
         * Each step records only its own interval, so the time of a whole point is the sum over
         * its steps.
         */
        public PerformanceSubPoints(String name, long timeSincePreviousStep) {
            this.name = name;
            this.timeSincePreviousStep = timeSincePreviousStep;
        }
    }
}
