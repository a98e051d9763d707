/*
 * Static helpers for degree-angle arithmetic and for lenient parsing of strings into numbers and
 * booleans.
 */
package com.velterex.greenfoot;

public class MainSudut {

    /**
     * The result of norm360 is in [0,360). Values above 180 are shifted down, so 270 becomes -90.
     */
    public static double norm180(double a) {
        double aa =  norm360(a);
        // 181 becomes -180 + 1 = -179, while 180 stays 180.
        if (aa <= -180) aa= 180 - Math.abs(aa + 180);
        else if (aa > 180) aa = - 180 + Math.abs(aa - 180);
        return aa;
    }

    /**
     * Adds or subtracts whole turns one at a time: 725 gives 5 and -30 gives 330; the loop count
     * grows with the input's size.
     */
    public static double norm360(double ax) {
        while (ax >= 360) ax -= 360;
        while (ax < 0) ax += 360;
        return ax;
    }

    /**
     * Keeps the sign and leaves the result strictly between -bts and bts: 370 with 360 gives 10,
     * and -360 gives 0.
     */
    public static final double normBts(double ax, double bts) {
        while (ax >= bts) ax -= bts;
        while (ax <= -bts) ax += bts;
        return ax;
    }
    /**
     * Returns the smaller of the two differences: facing 350 toward 10, the (-180,180] forms give
     * 10 - (-10) = 20 and the [0,360) forms give -340, so 20 is returned.
     */
    public static final double direction(double sudutHadap, double sudutTujuan) {
        if (Math.abs(norm180(sudutTujuan) - norm180(sudutHadap)) < Math.abs(norm360(sudutTujuan) - norm360(sudutHadap))) {
            return norm180(sudutTujuan) - norm180(sudutHadap);
        } else {
            return norm360(sudutTujuan) - norm360(sudutHadap);
        }
    }

    /**
     * Same two candidates as direction, but keeps the larger; facing 350 toward 10 gives -340.
     */
    public static final double maxDirection(double sudutHadap, double sudutTujuan) {
        if (Math.abs(norm180(sudutTujuan) - norm180(sudutHadap)) > Math.abs(norm360(sudutTujuan) - norm360(sudutHadap))) {
            return norm180(sudutTujuan) - norm180(sudutHadap);
        } else {
            return norm360(sudutTujuan) - norm360(sudutHadap);
        }
    }

    /**
     * Angles from -180 to 0 map by sign, so -45 gives 4; the others are normalised first.
     */
    public static final int getGolongan(double ax) {
        // Inputs from -180 up to but not including 360 are kept as given; NaN passes every test as
        // false and returns 0.
        if (ax >= 360 || ax < -180) {
            ax = norm360(ax);
        }
        //0-90, 90-180, 180-270, dan 270-360
        if (ax >=0 && ax < 90) { // kuadran 1
            return 1;
        } else if (ax >= 90 && ax < 180) { //kuadran 2
            return 2;
        } else if (ax >= -90 && ax < 0) { //kuadran 4
            return 4;
        } else if (ax >= -180 && ax < -90) { //kuadran 3
            return 3;
        } else if (ax >= 180 && ax < 270) { //kuadran 3
            return 3;
        } else if (ax >= 270 && ax < 360) { //kuadran 4
            return 4;
        }
        return 0;
    }
    /**
     * Unparseable text gives 0; null makes Double.parseDouble throw NullPointerException, which
     * this catch does not handle.
     */
    public static final double isDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    public static final double isDouble(String value, double defaultX) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultX;
        }
    }
    /**
     * Integer.parseInt reports null as NumberFormatException, so null gives 0 here.
     */
    public static final int isInteger(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    public static final int isInteger(String value, int defaultX) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultX;
        }
    }
    public static final boolean isAngka(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    public static final boolean isBoolean(String value) {
        // Case-insensitive, so "TRUE" counts; null gives false.
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }
}
