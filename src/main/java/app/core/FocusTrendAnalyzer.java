/*
 * Decides whether accelerometer and optional magnetometer sample streams look unstable by
 * resampling each axis onto a time grid and scoring it three ways. isFocusUnstable drives the
 * flow: it splits samples into per-axis lists, passes each through buildSegments, then computes
 * signBalanceScore, zeroRatio and minimumDifference per axis and compares them with the
 * thresholds. The latest scores and flags stay in the public features and flags lists, and any
 * slot a call does not write keeps its earlier value. Any exception ends the check with true.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public final class FocusTrendAnalyzer {

    /**
     * A sign-balance score below lowThreshold or above highThreshold marks an accelerometer axis
     * unstable, ratioThreshold takes highThreshold's 0.9 as the zero-ratio limit, and a minimum
     * gap above varianceThreshold raises the gap flag.
     */
    private double lowThreshold = 0.1;
    private double highThreshold = 0.9;
    private double ratioThreshold = highThreshold;
    private double varianceThreshold = 0.00005d;

    /**
     * Slots 0–8 hold accelerometer sign-balance, zero-ratio and minimum-gap scores for X, Y, Z in
     * that order, slots 9–17 the same for the magnetometer, and -1 marks a slot not yet written.
     */
    public ArrayList<Float> features;
    /**
     * Slots 0–2 are the accelerometer sign-balance, zero-ratio and gap flags, 3–4 the magnetometer
     * zero-ratio and gap flags, and 5 the overall result.
     */
    public ArrayList<Boolean> flags = new ArrayList<Boolean>();

    /**
     * Both lists are pre-sized because isFocusUnstable writes them with set, which needs each
     * index to exist already.
     */
    public FocusTrendAnalyzer() {
        for (int i = 0; i < 6; i++) {
            flags.add(false);
        }
        features = new ArrayList<Float>();
        for (int i = 0; i < 18; i++) {
            features.add(-1f);
        }
    }

    /**
     * Returns the n-1 consecutive differences, so [1,4,6] gives [3,2].
     */
    private static ArrayList<Double> differences(ArrayList<Double> values) {
        ArrayList<Double> result = new ArrayList<Double>();
        if (values.size() < 2) {
            throw new RuntimeException("ArrayList is too small!");
        }
        for (int i = 1; i < values.size(); i++) {
            result.add(values.get(i) - values.get(i - 1));
        }
        return result;
    }

    /**
     * Scores how often the step direction flips: a steady rise such as [0,1,2,3,4,5] gives signs
     * all 1, sign changes 0 and a score of 1.0, while [0,1,0,1,0,1] flips every step, giving
     * changes of 2 and a score of 0.
     */
    private static Double signBalanceScore(ArrayList<Double> values) {
        ArrayList<Double> signs = new ArrayList<Double>();
        double total = 0.0;
        ArrayList<Double> diffs = differences(values);
        for (int i = 1; i < diffs.size(); i++) {
            signs.add(diffs.get(i) > 0 ? 1 : (diffs.get(i) < 0 ? -1 : 0.0));
        }
        ArrayList<Double> diffs2 = differences(signs);
        ArrayList<Double> positiveDiffs2 = new ArrayList<Double>();
        // Fewer than four values throw in differences, and exactly four leave this list empty, so
        // the mean is NaN and fails every threshold comparison.
        for (int i = 1; i < diffs2.size(); i++) {
            positiveDiffs2.add(diffs2.get(i) >= 0 ? diffs2.get(i) : -diffs2.get(i));
        }
        total = sumOf(positiveDiffs2) / positiveDiffs2.size();
        return 1.0 - total / 2;
    }

    /**
     * Fraction of steps, first step skipped, where the value is exactly unchanged: [5,5,5,6]
     * checks the steps 0 and 1 and gives 0.5.
     */
    private static Double zeroRatio(ArrayList<Double> values) {
        ArrayList<Double> signs = new ArrayList<Double>();
        double total = 0.0;
        ArrayList<Double> diffs = differences(values);
        for (int i = 1; i < diffs.size(); i++) {
            signs.add(diffs.get(i).equals(0.0d) ? 1.0 : 0.0);
        }
        total = sumOf(signs) / signs.size();
        return total;
    }

    /**
     * Smallest gap between any two values after sorting, so [1.0,1.5,1.2] gives 0.2 and any
     * repeated value gives 0.
     */
    private static Double minimumDifference(ArrayList<Double> values) {
        new HashSet<Double>(values);
        ArrayList<Double> sortedValue = new ArrayList<Double>(values);
        Collections.sort(sortedValue);
        ArrayList<Double> diffs = differences(new ArrayList<Double>(sortedValue));
        Collections.sort(diffs);
        Double result = diffs.get(0);
        for (int i = 1; i < diffs.size(); i++) {
            if (diffs.get(i) < result) {
                result = diffs.get(i);
            }
        }
        return result;
    }

    /**
     * Resamples the scores onto a time grid: gaps in the time sequence wider
     * than the step are filled by repeating the previous score.
     *
     * @param seq time sequence
     * @param sce scores belonging to the time sequence
     * @return the resampled scores
     */
    private static ArrayList<ScoreHolder> buildSegments(ArrayList<Double> seq, ArrayList<Double> sce) {
        ScoreHolder holder = new ScoreHolder();
        ArrayList<ScoreHolder> result = new ArrayList<ScoreHolder>();
        ScoreHolder oldHolder = holder;
        ArrayList<Double> diffs = new ArrayList<Double>();
        if (seq.size() < 2) {
            throw new RuntimeException("ArrayList is too small!");
        }
        for (int i = 1; i < seq.size(); i++) {
            diffs.add(seq.get(i) - seq.get(i - 1));
        }
        Double minima = diffs.get(0);
        for (int i = 1; i < diffs.size(); i++) {
            if (diffs.get(i) < minima) {
                minima = diffs.get(i);
            }
        }
        // The step is four times the smallest timestamp gap, with the gap raised to at least 1 and
        // the step capped at 10: a gap of 0.5 gives 4, 2 gives 8, 5 gives 10.
        minima = Math.max(1.0d, minima);
        Double step = 4.0 * minima;
        if (step > 10) {
            step = 10.0;
        }
        Double curTimeStamp = seq.get(0);
        oldHolder.score = sce.get(0);

        result.add(oldHolder);
        // Starts at 2 and stops before the last index, so entries 1 and size-1 are not copied and
        // two samples yield only the first score; sce must be no longer than seq.
        for (int i = 2; i < sce.size() - 1; i++) {
            // With seq [0,1,2,12,13] and step 4, index 2 adds s2, then index 3 adds s2 at 6 and 10
            // before s3, giving [s0,s2,s2,s2,s3].
            while (seq.get(i) - curTimeStamp > step) {
                curTimeStamp += step;
                ScoreHolder dummyHolder = new ScoreHolder();
                dummyHolder.score = oldHolder.score;
                result.add(dummyHolder);
            }
            curTimeStamp = seq.get(i);
            holder = new ScoreHolder();
            holder.score = sce.get(i);
            result.add(holder);
            oldHolder = holder;

        }
        return result;
    }

    /**
     * @param accelerometerSamples
     * @param magnetometerSamples
     * @return true if unstable
     */
    public final boolean isFocusUnstable(ArrayList<SensorMonitor.AccelerometerSample> accelerometerSamples,
                                   ArrayList<SensorMonitor.MagneticSample> magnetometerSamples, String accelerometerSampleFileName,
                                   String magnetometerSampleFileName) {
        try {
            ArrayList<Double> sT = new ArrayList<Double>();
            ArrayList<Double> sX = new ArrayList<Double>();
            ArrayList<Double> sY = new ArrayList<Double>();
            ArrayList<Double> sZ = new ArrayList<Double>();

            ArrayList<Double> sreX = new ArrayList<Double>();
            ArrayList<Double> sreY = new ArrayList<Double>();
            ArrayList<Double> sreZ = new ArrayList<Double>();

            boolean isUnstable = false;
            //Check if either the multisensors could not satisfy the condition of having a minimum number of samples
            if ((accelerometerSampleFileName != null) && (accelerometerSamples == null || accelerometerSamples.size() == 0)) return true;
            if ((magnetometerSampleFileName != null) && (magnetometerSamples == null || magnetometerSamples.size() == 0)) return true;
            // A null accelerometer list with a null file name reaches this line and throws, which
            // the catch turns into true.
            int c = accelerometerSamples.size();
            for (int i = 0; i < c; i++) {
                sT.add(accelerometerSamples.get(i).timestamp);
                sX.add(accelerometerSamples.get(i).valueX);
                sY.add(accelerometerSamples.get(i).valueY);
                sZ.add(accelerometerSamples.get(i).valueZ);
            }
            ArrayList<ScoreHolder> segmentsX = buildSegments(sT, sX);
            ArrayList<ScoreHolder> segmentsY = buildSegments(sT, sY);
            ArrayList<ScoreHolder> segmentsZ = buildSegments(sT, sZ);
            // All three axes share the timestamps, so their resampled lists have the same length.
            c = segmentsX.size();
            for (int i = 0; i < c; i++) {
                sreX.add(segmentsX.get(i).score);
                sreY.add(segmentsY.get(i).score);
                sreZ.add(segmentsZ.get(i).score);
            }
            Double[] fsb = new Double[]{signBalanceScore(sreX), signBalanceScore(sreY), signBalanceScore(sreZ)};
            Double[] nzr = new Double[]{zeroRatio(sreX), zeroRatio(sreY), zeroRatio(sreZ)};
            Double[] nmd = new Double[]{minimumDifference(sreX), minimumDifference(sreY), minimumDifference(sreZ)};

            // Only the accelerometer sign balance is range-checked against both limits.
            isUnstable = fsb[0] > highThreshold || fsb[0] < lowThreshold || fsb[1] > highThreshold || fsb[1] < lowThreshold || fsb[2] > highThreshold || fsb[2] < lowThreshold;
            boolean zeroRatioFlag = nzr[0] > ratioThreshold || nzr[1] > ratioThreshold || nzr[2] > ratioThreshold;
            boolean minimumGapFlag = nmd[0] > varianceThreshold || nmd[1] > varianceThreshold || nmd[2] > varianceThreshold;
            for (int i = 0; i < 3; i++) {
                features.set(i, fsb[i].floatValue());
                features.set(i + 3, nzr[i].floatValue());
                features.set(i + 6, nmd[i].floatValue());
            }
            flags.set(0, isUnstable);
            flags.set(1, zeroRatioFlag);
            flags.set(2, minimumGapFlag);
            isUnstable = isUnstable || zeroRatioFlag || minimumGapFlag;
            // The magnetometer sign balance is stored but only its zero-ratio and gap flags feed
            // the result; without samples, slots 9–17 and flags 3–4 keep earlier values.
            if (magnetometerSamples != null && magnetometerSamples.size() > 0) {
                ArrayList<Double> sT1 = new ArrayList<Double>();
                ArrayList<Double> sX1 = new ArrayList<Double>();
                ArrayList<Double> sY1 = new ArrayList<Double>();
                ArrayList<Double> sZ1 = new ArrayList<Double>();
                c = magnetometerSamples.size();
                for (int i = 0; i < c; i++) {
                    sT1.add(magnetometerSamples.get(i).timestamp);
                    sX1.add(magnetometerSamples.get(i).valueX);
                    sY1.add(magnetometerSamples.get(i).valueY);
                    sZ1.add(magnetometerSamples.get(i).valueZ);
                }
                segmentsX = buildSegments(sT1, sX1);
                segmentsY = buildSegments(sT1, sY1);
                segmentsZ = buildSegments(sT1, sZ1);
                sreX = new ArrayList<Double>();
                sreY = new ArrayList<Double>();
                sreZ = new ArrayList<Double>();
                c = segmentsZ.size();
                for (int i = 0; i < c; i++) {
                    sreX.add(segmentsX.get(i).score);
                    sreY.add(segmentsY.get(i).score);
                    sreZ.add(segmentsZ.get(i).score);
                }
                fsb = new Double[]{signBalanceScore(sreX), signBalanceScore(sreY), signBalanceScore(sreZ)};
                nzr = new Double[]{zeroRatio(sreX), zeroRatio(sreY), zeroRatio(sreZ)};
                nmd = new Double[]{minimumDifference(sreX), minimumDifference(sreY), minimumDifference(sreZ)};
                zeroRatioFlag = nzr[0] > ratioThreshold || nzr[1] > ratioThreshold || nzr[2] > ratioThreshold;
                minimumGapFlag = nmd[0] > varianceThreshold || nmd[1] > varianceThreshold || nmd[2] > varianceThreshold;
                for (int i = 0; i < 3; i++) {
                    features.set(i + +9, fsb[i].floatValue());
                    features.set(i + 12, nzr[i].floatValue());
                    features.set(i + 15, nmd[i].floatValue());
                }
                flags.set(3, zeroRatioFlag);
                flags.set(4, minimumGapFlag);
                isUnstable = isUnstable || zeroRatioFlag || minimumGapFlag;
            }
            // Set only on normal completion, so after an exception slot 5 holds the previous
            // result.
            flags.set(5, isUnstable);
            return isUnstable;
        } catch (Exception e) {
            e.getMessage();
            return true;
        }
    }

    /**
     * Returns 0.0 for an empty list, so callers dividing by the size get NaN.
     */
    private static Double sumOf(ArrayList<Double> values) {
        Double sigma = new Double(0.0);
        for (int i = 0; i < values.size(); i++) {
            sigma += values.get(i);
        }
        return sigma;
    }
}
