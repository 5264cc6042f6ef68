// Stand-in of the host (Minecraft 1.21.1 / NeoForge 21.1) for building and running the mod; not the real game.
package net.minecraft.nbt;

/** Base of the number tags: one number, converted to every number type; tags are immutable. */
public abstract class NumericTag implements Tag {
    private final Number data;

    protected NumericTag(Number data) {
        this.data = data;
    }

    public long getAsLong() {
        return data.longValue();
    }

    public int getAsInt() {
        return data.intValue();
    }

    public short getAsShort() {
        return data.shortValue();
    }

    public byte getAsByte() {
        return data.byteValue();
    }

    public double getAsDouble() {
        return data.doubleValue();
    }

    public float getAsFloat() {
        return data.floatValue();
    }

    public Number getAsNumber() {
        return data;
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return data.toString();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other != null && other.getClass() == getClass() && ((NumericTag) other).data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
