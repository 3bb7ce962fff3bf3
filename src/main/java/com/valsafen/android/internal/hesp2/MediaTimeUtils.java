/*
 * Supplies static helpers for media timing: comparisons of long timestamps with a tolerance, a
 * microsecond clock, a division scaled by one million, a deep ByteBuffer copy, and a sleep that
 * swallows exceptions.
 */
package com.valsafen.android.internal.hesp2;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class MediaTimeUtils {

    public static final BigInteger BIG_THOUSAND = BigInteger.valueOf(1000);
    public static final BigInteger BIG_MILLION = BigInteger.valueOf(1_000_000);
    public static final float FLOAT_MILLION = 1_000_000.0F;

    /**
     * True when a is at most epsilon past b; with a 105 and b 100, epsilon 5 gives true and
     * epsilon 4 gives false.
     */
    public static boolean isNotAfter(long a, long b, long epsilon) {
        if (a <= b)
            return true;
        return (a - b) <= epsilon;
    }

    public static boolean isNotBefore(long a, long b, long epsilon) {
        if (a >= b)
            return true;
        return (b - a) <= epsilon;
    }

    /**
     * Widens both ends of the window by epsilon; for a window of 100 to 200 with epsilon 10, 90
     * and 210 pass but 89 and 211 do not.
     */
    public static boolean isInWindow(long a, long windowStart, long windowEnd, long epsilon) {
        if (a < windowStart) {
            if ((windowStart - a) > epsilon)
                return false;
        }
        if (a <= windowEnd)
            return true;
        return (a - windowEnd) <= epsilon;
    }

    public static boolean withinDelta(long a, long b, long delta) {
        return a > b ? a - b <= delta : b - a <= delta;
    }

    /**
     * System.nanoTime has an arbitrary origin, so only differences between results are meaningful.
     */
    public static long nanoTimeMicros() {
        long nanos = System.nanoTime();
        return nanos / 1000L;
    }

    public static long scaledDivide(long numerator, long denominator) {
        // Multiplies by one million in BigInteger so the product cannot overflow; 3 over 4 gives
        // 750000. The quotient truncates, longValue keeps the low 64 bits, and a zero denominator
        // throws ArithmeticException.
        BigInteger scaledNum = BigInteger.valueOf(numerator).multiply(BIG_MILLION);
        return scaledNum.divide(BigInteger.valueOf(denominator)).longValue();
    }

    public static ByteBuffer copyBuffer(ByteBuffer source) {
        ByteBuffer copiedBuffer;
        // Keeps the source's direct or heap kind. The copy holds bytes 0 to limit, whatever the
        // position, and goes through a read-only view so the source's position is untouched.
        if (source.isDirect()) {
            copiedBuffer = ByteBuffer.allocateDirect(source.limit());
        } else {
            copiedBuffer = ByteBuffer.allocate(source.limit());
        }
        ByteBuffer readOnly = source.asReadOnlyBuffer();
        readOnly.rewind();
        copiedBuffer.put(readOnly);
        // Rewound so the copy can be read from the start.
        copiedBuffer.rewind();
        return copiedBuffer;
    }

    public static void sleepMillis(int millis) {
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (Exception e) {
                // swallow
            }
        }
    }
}
