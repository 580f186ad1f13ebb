package lib.util;

import static java.util.concurrent.TimeUnit.DAYS;
import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MICROSECONDS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;
import static java.util.concurrent.TimeUnit.NANOSECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import java.io.Serializable;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A length of time, held as a numeric duration together with the TimeUnit it is in, so the unit
 * is never ambiguous. Arithmetic on TimeSpans does not silently lose precision: operations that
 * would truncate or overflow throw instead.
 * 
 */
public class TimeSpan implements Comparable<TimeSpan>, Serializable {
    // all units, finest first
    private static final TimeUnit[] UNITS = TimeUnit.values();
    
    /**
     * ZERO is in nanoseconds and is its own normal form, so it equals a zero span in any unit.
     */
    public static final TimeSpan ZERO = new TimeSpan(0, NANOSECONDS);
    
    /**
     * Must stay after UNITS: static fields initialize in text order, and getSingleValuePattern
     * iterates UNITS.
     */
    private static final Pattern pattern = getSingleValuePattern();
    
    private final long duration;
    private final TimeUnit unit;
    private final TimeSpan normalForm; // null when this is its own normal form

    /**
     * Create a TimeSpan from a numeric duration and a unit to interpret it in.
     * @param duration the numeric duration
     * @param unit the unit that the duration is in
     */
    public TimeSpan(long duration, TimeUnit unit) {
        this.duration = duration;
        this.unit = unit;
        // Computed eagerly. computeNormal may build another TimeSpan, which computes its own
        // normal form in turn. Each nested span is in a strictly finer unit and NANOSECONDS
        // returns at once, so the recursion ends.
        this.normalForm = computeNormal(this);
    }
    
    /**
     * @return TimeSpan's numeric duration, in TimeUnit getUnit()
     */
    public long getDuration() {
        return duration;
    }
    
    /**
     * @return TimeSpan's unit, which duration is in
     */
    public TimeUnit getUnit() {
        return unit;
    }
    
    /**
     * @return the normal form for this TimeSpan, which is either this, or a TimeSpan in the finest
     *         unit that represents the same length of time without overflow
     */
    public TimeSpan getNormalForm() {
        return normalForm == null ? this : normalForm;
    }

    /**
     * Normalize a TimeSpan to nanoseconds, or to the finest unit that does not overflow.
     * @param given the TimeSpan to be normalized
     * @return the normalized TimeSpan, or null if given is already in normal form
     */
    private static TimeSpan computeNormal(TimeSpan given) {
        if (given.unit == NANOSECONDS) {
            return null; // special case - we encode nanoseconds as null, to eliminate the possibility of infinite recursion
        }
        
        // TimeUnit.convert saturates at Long.MAX_VALUE or Long.MIN_VALUE on overflow, so those
        // values mark a span too large for nanoseconds. Example: 5 SECONDS becomes 5000000000
        // NANOSECONDS.
        long duration = NANOSECONDS.convert(given.duration, given.unit);
        if (duration == Long.MAX_VALUE || duration == Long.MIN_VALUE) {
            duration = given.duration;
            // Try the finer units from finest up, stopping before the span's own unit. Example:
            // 200000 DAYS overflows nanoseconds but fits as 17280000000000000 MICROSECONDS.
            for (int i = 0; i < given.unit.ordinal(); i++) {
                TimeUnit unit = UNITS[i];
                long tmp = unit.convert(given.duration, given.unit);
                if (tmp != Long.MAX_VALUE && tmp != Long.MIN_VALUE) {
                    return new TimeSpan(tmp, unit);
                }
            }
            // No finer unit fits, so the span is already its own normal form.
            return null;
        }
        return new TimeSpan(duration, NANOSECONDS);
    }
    
    /**
     * Get this TimeSpan in the coarsest unit that represents it without loss of precision.
     * @return a TimeSpan duration
     */
    public TimeSpan getReducedForm() {
        // Example: 7200 SECONDS reduces to 2 HOURS, while 7230 SECONDS stays in SECONDS because
        // 7230 is not a whole number of minutes.
        return as(calculateReducedUnit(duration, unit));
    }

    /**
     * @param duration the numeric value
     * @param unit the unit that that value is in
     * @return the coarsest TimeUnit that is able to represent this value with no loss of precision
     */
    private static TimeUnit calculateReducedUnit(long duration, TimeUnit unit) {
        TimeUnit reducedUnit = unit;
        // Stops at the first coarser unit that would truncate. Each unit is a whole multiple of
        // the one before it, so no coarser unit could fit exactly after that.
        for (int i = unit.ordinal()+1; i < UNITS.length; i++) {
            TimeUnit otherUnit = UNITS[i];
            if (calculateTruncation(duration, unit, otherUnit) != 0) {
               break;
            }
            reducedUnit = otherUnit;
        }
        return reducedUnit;
    }
    
    /**
     * Gets the remainder if this numeric duration were truncated to TimeUnit targetUnit
     * @param targetUnit the unit in which to truncate
     * @return the remainder in unit getUnit()
     */
    private long getTruncation(TimeUnit targetUnit) {
        return calculateTruncation(duration, unit, targetUnit);
    }

    /**
     * Gets the truncation, in unit from, if duration of unit from were converted to unit to
     * @param duration the numeric value
     * @param from the original unit
     * @param to the unit to compute truncation in
     * @return the truncation, in unit from
     */
    private static final long calculateTruncation(long duration, TimeUnit from, TimeUnit to) {
        // Round trip through the target unit, with TimeUnit.convert truncating toward zero.
        // Example: 90 SECONDS to MINUTES gives 1 and back gives 60, so the truncation is 30; for
        // -90 it is -30.
        return duration - from.convert(to.convert(duration, from), to);
    }

    /**
     * Convert this TimeSpan to the given unit. Throws IllegalArgumentException on overflow.
     * @param otherUnit the TimeUnit to convert to
     * @return the converted TimeSpan
     */
    public TimeSpan as(TimeUnit otherUnit) {
        if (otherUnit == unit) {
            return this;
        }
        if (normalForm != null && otherUnit == normalForm.unit) {
            return normalForm;
        }
        // Only overflow is checked here. Converting to a coarser unit truncates toward zero, so 90
        // SECONDS as MINUTES gives 1 MINUTES.
        long otherDuration = to(otherUnit);
        // A true result of exactly Long.MAX_VALUE or Long.MIN_VALUE cannot be told apart from
        // saturation and is rejected as well.
        if (otherDuration != Long.MAX_VALUE && otherDuration != Long.MIN_VALUE) {
            return new TimeSpan(otherDuration, otherUnit);
        }
        throw new IllegalArgumentException("overflow: " + this + " cannot be represented as " + otherUnit);
    }
    
    /**
     * Convert a TimeSpan to any TimeUnit, saturating at Long.MAX_VALUE or Long.MIN_VALUE on overflow.
     * @param targetUnit the units to return
     * @return the duration in targetUnit
     */
    public long to(TimeUnit targetUnit) {
        return targetUnit.convert(duration, unit);
    }
    
    /**
     * Get the absolute value of this TimeSpan.
     * @return the absolute of this
     */
    public TimeSpan getAbsoluteForm() {
        return duration < 0 ? negate() : this;
    }
    
    /**
     * Get the negation of this TimeSpan.
     * @return the negation of this
     */
    public TimeSpan negate() {
        // Long.MIN_VALUE has no positive counterpart, so negate and getAbsoluteForm throw for it.
        if (duration == Long.MIN_VALUE) {
            throw new ArithmeticException();
        }
        return new TimeSpan(-1L * duration, unit);
    }
    
    /**
     * Subtract a TimeSpan from this TimeSpan. May throw ArithmeticException on overflow.
     * @param that the TimeSpan to subtract
     * @return the difference between this and the given TimeSpan
     */
    public TimeSpan minus(TimeSpan that) {
        // Negates first, so subtracting a span of Long.MIN_VALUE throws even where the difference
        // would fit.
        return plus(that.negate());
    }

    /** 
     * Add a TimeSpan to this TimeSpan. Throws ArithmeticException on overflow or if precision
     * would be lost converting the finer operand to the coarser unit.
     * @param that the TimeSpan to add
     * @return the sum of this + that
     */
    public TimeSpan plus(TimeSpan that) {
        // A zero operand short-circuits whatever its unit. The other operand is returned in
        // reduced form, so 120 SECONDS plus 0 NANOSECONDS gives 2 MINUTES.
        if (that.duration == 0) {
            return getReducedForm();
        }
        if (duration == 0) {
            return that.getReducedForm();
        }
        // Both operands go to normal form, which is nanoseconds unless that overflows. Example: 1
        // HOURS plus 30 MINUTES adds 3600000000000 and 1800000000000 NANOSECONDS, and the sum is
        // reduced at the end to 90 MINUTES.
        TimeSpan fine = getNormalForm();
        TimeSpan coarse = that.getNormalForm();
        // The units differ only when a normal form could not reach nanoseconds. After the swap,
        // fine holds the finer unit.
        int comp = fine.unit.compareTo(coarse.unit);
        if (comp != 0) {
            if (comp > 0) {
                TimeSpan temp = fine;
                fine = coarse;
                coarse = temp;
            }
            // The finer operand is converted only when it is a whole number of coarser units;
            // otherwise the sum is refused rather than truncated.
            if (fine.getTruncation(coarse.unit) == 0) {
                return new TimeSpan(fine.to(coarse.unit) + coarse.duration, coarse.unit);
            }
            throw new ArithmeticException(String.format("unit scale error: data would be lost converting %d (%x) from %s to %s.",
                    fine.duration, fine.duration, fine.unit, coarse.unit));
        }
        
        long val = fine.duration;
        // Overflow is checked before adding. When coarse.duration is zero or negative,
        // Long.MIN_VALUE - coarse.duration cannot itself overflow.
        if (coarse.duration > 0) {
            if (val > (Long.MAX_VALUE-coarse.duration)) {
                throw new ArithmeticException(String.format("carry overflow: result of %x + %x cannot be represented in 64 bits",
                        val, coarse.duration));
            }
        }
        else {
            if (val < (Long.MIN_VALUE-coarse.duration)) {
                throw new ArithmeticException(String.format("underflow: result of %x + (%x) cannot be represented in 64 bits",
                        val, coarse.duration));
            }
        }
        // The sum is returned in the coarsest unit that holds it exactly.
        TimeUnit reducedUnit = calculateReducedUnit(val + coarse.duration, coarse.unit);
        return new TimeSpan(reducedUnit.convert(val + coarse.duration, coarse.unit), reducedUnit);
    }

    /**
     * Test if this TimeSpan is greater than another TimeSpan
     * @param duration the numeric duration of the other TimeSpan
     * @param unit the TimeUnit of the other TimeSpan
     * @return true if this TimeSpan is greater than the given TimeSpan
     */
    public boolean isGreaterThan(long duration, TimeUnit unit) {
        return this.compareTo(duration, unit) > 0;
    }

    /**
     * Test if this TimeSpan is less than another TimeSpan
     * @param duration the numeric duration of the other TimeSpan
     * @param unit the TimeUnit of the other TimeSpan
     * @return true if this TimeSpan is less than the given TimeSpan
     */
    public boolean isLessThan(long duration, TimeUnit unit) {
        return this.compareTo(duration, unit) < 0;
    }

    /**
     * Test if this TimeSpan is greater than another TimeSpan
     * @param that the other TimeSpan
     * @return true if this TimeSpan is greater than the TimeSpan that
     */
    public boolean isGreaterThan(TimeSpan that) {
        return this.compareTo(that) > 0;
    }

    /**
     * Test if this TimeSpan is less than another TimeSpan
     * @param that the other TimeSpan
     * @return true if this TimeSpan is less than the TimeSpan that
     */
    public boolean isLessThan(TimeSpan that) {
        return this.compareTo(that) < 0;
    }
    
    /**
     * Output this TimeSpan in the format:
     * duration, units (i.e.) 5 MINUTES
     */
    @Override
    public String toString() {
        // fromString accepts this output, so "5 MINUTES" and "-5 MINUTES" parse back to equal
        // spans.
        return this.getDuration() + " " + this.unit;
    }

    /**
     * Return a consistent hash code. Hash is based on normal form.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        
        // Hashing the normal form keeps hashCode consistent with equals: 60 SECONDS and 1 MINUTES
        // both normalize to 60000000000 NANOSECONDS.
        TimeSpan normal = this.getNormalForm();
        int result = 1;
        result = prime * result + (int) (normal.duration ^ (normal.duration >>> 32));
        result = prime * result + ((normal.unit == null) ? 0 : normal.unit.hashCode());
        return result;
    }

    /**
     * Determines if two TimeSpans represent the same period of time.
     * @param obj the other TimeSpan to compare
     * @return true if both normal forms have the same unit and duration
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TimeSpan other = (TimeSpan) obj;
        TimeSpan normal1 = this.getNormalForm();
        TimeSpan normal2 = other.getNormalForm();
        if (normal1.unit != normal2.unit)
            return false;
        return (normal1.duration == normal2.duration);
    }

    /**
     * Compare two TimeSpans. The operand in the coarser unit is converted to the finer unit; if
     * that conversion overflows, the converted operand is treated as the larger in magnitude.
     * @param that the other TimeSpan to compare to this TimeSpan
     * @return the ordinal comparative value of this and that
     */
    @Override
    public int compareTo(TimeSpan that) {
        return compareTo(that.duration, that.unit);
    }
     
    /**
     * Compare this TimeSpan to another given TimeSpan duration.
     * @param duration the numeric duration of the other TimeSpan.
     * @param unit the TimeUnit of the other TimeSpan.
     * @return the ordinal comparative value of this TimeSpan and the given duration
     */
    private int compareTo(long duration, TimeUnit unit) {
        // This unit is finer, so the other value is converted into it. Saturation means the other
        // magnitude exceeds anything this unit can hold, as with Long.MAX_VALUE DAYS against any
        // NANOSECONDS value.
        if (this.unit.compareTo(unit) < 0) {
            long other = this.unit.convert(duration, unit);
            if (other == Long.MAX_VALUE) {
                return -1;
            }
            if (other == Long.MIN_VALUE) {
                return +1;
            }
            return ComparisonUtils.compare(this.duration, other);
        }
        else if (this.unit.compareTo(unit) > 0) {
            // This unit is coarser, so this value is converted instead, and saturation is read the
            // same way from this side.
            long ours = unit.convert(this.duration, this.unit);
            if (ours == Long.MAX_VALUE) {
                return 1;
            }
            if (ours == Long.MIN_VALUE) {
                return -1;
            }
            return ComparisonUtils.compare(ours, duration);
        }
        else {
            return ComparisonUtils.compare(this.duration, duration);            
        }
    }
    
    /**
     * Parse from a string formatted with (ideally) the result of a previous call to this class'
     * {@link #toString()} method.
     * 
     * Input is expected in the form:
     * (-)?\s*(\d+)\s*(TIME_UNIT)
     * 
     * The decimal number is matched, with optional whitespace, against the unit regular
     * expressions in {@link #getUnitRegexes()}, case-insensitively.
     * @param input the String to parse
     * @return a TimeSpan based on the input
     */
    public static TimeSpan fromString(String input) {
        // group 0 is the entire input; group 1 the sign, group 2 the number, unit groups follow
        Matcher matcher = pattern.matcher(input);
        if (matcher.matches()) {
            boolean negative = (matcher.group(1) != null) && matcher.group(1).equals("-");
            final long duration;
            String durationString = matcher.group(2);
            // Must check min-value case without negating, otherwise negated mininum used as positive value causes overflow error
            if (negative) {
                // The digits alone, 9223372036854775808, exceed Long.MAX_VALUE, so parseLong on
                // them would throw.
                if (Long.toString(Long.MIN_VALUE).equals("-" + durationString)) {
                    duration = Long.MIN_VALUE;
                }
                else {
                    duration = Long.parseLong(durationString) * -1L;
                }
            }
            else {
                // Digits beyond the long range make parseLong throw NumberFormatException, a
                // subtype of IllegalArgumentException.
                duration = Long.parseLong(matcher.group(2));
            }
            // Groups 3 onward follow UNITS order because the pattern is built in that order. The
            // unit regexes must use only non-capturing groups, or these indexes shift.
            int firstUnitCapture = 3;
            for (int i=0; i<UNITS.length; i++) {
                if (matcher.group(i + firstUnitCapture) != null) {
                    return new TimeSpan(duration, UNITS[i]);
                }
            }
            throw new IllegalStateException("Probable error in TimeSpan regexes: input \"" + input + "\" matched, but contained no recognized unit!");
        }
        throw new IllegalArgumentException(String.format("\"%s\" is not a valid duration.", input));
    }

    /**
     * Comparator that orders TimeSpans by compareTo, breaking ties between equal lengths of time
     * by unit, coarser units first.
     */
    public static Comparator<TimeSpan> getLexicalComparator() {
        return LexicalComparator.INSTANCE;
    }
    
    private enum LexicalComparator implements Comparator<TimeSpan> {
        INSTANCE;
        
        @Override
        public int compare(TimeSpan o1, TimeSpan o2) {
            // For equal lengths, 1 MINUTES sorts before 60 SECONDS.
            int d = o1.compareTo(o2);
            if (d != 0) {
                return d;
            }
            // order from rougher-grained to finer grained units
            // enum order is finer grained first, so we reverse comparison
            return o2.unit.compareTo(o1.unit);
        }
    }
    
    /**
     * @return a map of the regular expressions that represent the TimeUnit - equivalent in string format such as "nanoseconds"
     */
    private static EnumMap<TimeUnit, String> getUnitRegexes() {
        final EnumMap<TimeUnit, String> regexes = new EnumMap<>(TimeUnit.class);
        regexes.put(DAYS, "d(?:ays?)?");
        regexes.put(HOURS, "h(?:(?:our|r)s?)?");
        regexes.put(MINUTES, "m(?:in(?:ute)?s?)?");
        regexes.put(SECONDS, "s(?:ec(?:ond)?s?)?");
        regexes.put(MILLISECONDS, "ms|(?:milli(?:sec(?:ond)?)?s?)");
        // Accepts the Greek letter mu as well as u for micro.
        regexes.put(MICROSECONDS, "\u03BCs|us|micros?|(?:(?:\u03BC|u|micro)sec(?:ond)?s?)");
        regexes.put(NANOSECONDS, "ns|(?:nano(?:sec(?:ond)?)?s?)");
        return regexes;
    }
    
    /**
     * @return the regular expression used to parse strings representing a TimeSpan.
     */
    private static Pattern getSingleValuePattern() {
        final EnumMap<TimeUnit, String> regexes = getUnitRegexes();
        // Only an optional minus sign and decimal digits are accepted, with no plus sign or
        // fraction. Whitespace may surround the sign, the number and the unit, as in " - 5 ms ".
        final StringBuilder sb = new StringBuilder("^\\s*(-)?\\s*(\\d+)\\s*");
        String prefix = "(?:";
        for (TimeUnit unit : UNITS) {
            // Alternatives are tried in UNITS order, finest first. Because matches() needs the
            // whole input, the first alternative that consumes the rest wins, so "ms" means
            // milliseconds and "m" means minutes.
            sb.append(prefix).append("(").append(regexes.get(unit)).append(")");
            prefix = "|";
        }
        sb.append(")\\s*$");
        return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
    }
    

}
