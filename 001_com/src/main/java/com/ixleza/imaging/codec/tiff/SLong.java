package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.internals.MathUtils;

/** 
 * <code>SLong</code> represents a signed long that is specific to the TIFF
 *  specification.
 * 
 */
public class SLong extends TiffNumber implements Comparable<SLong>
{
    public static final long MIN_VALUE = -9223372036854775808L;
    public static final long MAX_VALUE = 9223372036854775807L;
    
    private long m_value;

    /**
     *  Creates a new instance of <code>SLong</code> initialized to zero.
     */
    public SLong()
    {
        setValue(0);
    }

    /** 
     * Creates a new instance of <code>Slong</code> initialized to
     * the specified value. 
     */
    public SLong(byte value)
    {
        this.setValue(value);
    }

    /** 
     * Creates a new instance of <code>SLong</code> initialized to
     * the specified value. 
     */    
    public SLong(char value)
    {
        this.setValue(value);
    }

    /** 
     * Creates a new instance of <code>SLong</code> initialized to
     * the specified value. 
     */ 
    public SLong(short value)
    {
        this.setValue(value);
    }

    /** 
     * Creates a new instance of <code>SLong</code> initialized to
     * the specified value. 
     */ 
    public SLong(int value)
    {
        this.setValue(value);
    }

    /** 
     * Creates a new instance of <code>SLong</code> initialized to
     * the specified value. 
     */ 
    public SLong(long value)
    {
        this.setValue(value);
    }

    /** 
     * Creates a new instance of <code>SLong</code> initialized to
     * the specified value. 
     */ 
    public SLong(float value)
    {
        this.setValue(value);
    }

    /** 
     * Creates a new instance of <code>SLong</code> initialized to
     * the specified value. 
     */ 
    public SLong(double value)
    {
        this.setValue(value);
    }

    /**
     * Compares this object with the specified value.
     * @param that <code>SLong</code> to compare to.
     * @see SLong#setValue(double)
     */
    public int compareTo(com.ixleza.imaging.codec.tiff.SLong that)
    {
        long retVal = m_value - that.longValue();
              
        if(retVal == 0)
            return 0;
    
        return m_value < that.longValue() ? -1 : 1;
    }

    /**
     * Sets the value of this <code>SLong</code>.
     * <p>This method is guaranteed not to fail and will always perform
     * a widening from byte to long by casting the data without loss.
     * @param value New value to be applied to this object.
     * @see SLong#setValue(char)
     * @see SLong#setValue(short)
     * @see SLong#setValue(int)
     * @see SLong#setValue(long)
     * @see SLong#setValue(float)
     * @see SLong#setValue(double)
     */
    public void setValue(byte value)
    {
        m_value = value;
    }

    /**
     * Sets the value of this <code>SLong</code>.
     * <p>This method is guaranteed not to fail and will always perform
     * a widening from char to long by casting the data without loss.
     * @param value New value to be applied to this object.
     * @see SLong#setValue(byte)
     * @see SLong#setValue(short)
     * @see SLong#setValue(int)
     * @see SLong#setValue(long)
     * @see SLong#setValue(float)
     * @see SLong#setValue(double)
     */
    public void setValue(char value)
    {
        m_value = value;
    }

    /**
     * Sets the value of this <code>SLong</code>.
     * <p>This method is guaranteed not to fail and will always perform
     * a widening from short to long by casting the data without loss.
     * @param value New value to be applied to this object.
     * @see SLong#setValue(byte)
     * @see SLong#setValue(char)
     * @see SLong#setValue(int)
     * @see SLong#setValue(long)
     * @see SLong#setValue(float)
     * @see SLong#setValue(double)
     */
    public void setValue(short value)
    {
        m_value = value;
    }

    /**
     * Sets the value of this <code>SLong</code>.
     * <p>This method is guaranteed not to fail and will always perform
     * a widening from int to long by casting the data without loss.
     * @param value New value to be applied to this object.
     * @see SLong#setValue(byte)
     * @see SLong#setValue(char)
     * @see SLong#setValue(short)
     * @see SLong#setValue(long)
     * @see SLong#setValue(float)
     * @see SLong#setValue(double)
     */
    public void setValue(int value)
    {
        m_value = value;
    }

    /**
     * Sets the value of this <code>SLong</code>.
     * <p>This method is guaranteed not to fail and will always accept
     * the value without loss.
     * @param value New value to be applied to this object.
     * @see SLong#setValue(byte)
     * @see SLong#setValue(char)
     * @see SLong#setValue(short)
     * @see SLong#setValue(int)
     * @see SLong#setValue(float)
     * @see SLong#setValue(double)
     */
    public void setValue(long value)
    {
        m_value = value;
    }

    /**
     * Sets the value of this <code>Slong</code>.
     * <p>This method will fail if the value 
     * can not be represented within a long without a 
     * loss of data.
     * @param value New value to be applied to this object.
     * @throws IllegalArgumentException 
     *  The parameter <i>value</i> can not be coerced into a <code>long</code>
     *  without a loss of data.
     * @see SLong#setValue(byte)
     * @see SLong#setValue(char)
     * @see SLong#setValue(short)
     * @see SLong#setValue(int)
     * @see SLong#setValue(long)
     * @see SLong#setValue(double)
     */
    public void setValue(float value)
    {
        if(value != MathUtils.trunc(value))
        {
            throw new IllegalArgumentException(s_messages[1]);
        }
        
        m_value = (long)value;
    }

    /**
     * Sets the value of this <code>Slong</code>.
     * <p>This method will fail if the value 
     * can not be represented within a long without a 
     * loss of data.
     * @param value New value to be applied to this object.
     * @throws IllegalArgumentException 
     *  The parameter <i>value</i> can not be coerced into a <code>long</code>
     *  without a loss of data.
     * @see SLong#setValue(byte)
     * @see SLong#setValue(char)
     * @see SLong#setValue(short)
     * @see SLong#setValue(int)
     * @see SLong#setValue(long)
     * @see SLong#setValue(float)
     */
    public void setValue(double value)
    {
        if(value != MathUtils.trunc(value))
        {
            throw new IllegalArgumentException(s_messages[0]);
        }
        
        m_value = (long)value;
    }

    public byte byteValue()
    {
        return (byte)m_value;
    }

    public char charValue()
    {
        return (char)m_value;
    }

    public short shortValue()
    {
        return (short)m_value;
    }

    public int intValue()
    {
        return (int)m_value;
    }

    public long longValue()
    {
        return m_value;
    }

    public float floatValue()
    {
        return (float)m_value;
    }

    public double doubleValue()
    {
        return (double)m_value;
    }

    public String toString()
    {
        return new Long(m_value).toString();
    }

    public int hashCode()
    {
        return new Long(m_value).hashCode();
    }
    
    public int getSizeInBytes()
    {
        return 8;
    }
    
    protected void llCopyBytes(UByteArray array, TiffByteOrder byteOrder, int offset)
    {
        byte[] bytes = array.getData();
        
        if(byteOrder.equals(TiffByteOrder.MAC))
        {
            bytes[offset + 0] = (byte)(m_value >> 56); 
            bytes[offset + 1] = (byte)(m_value >> 48);
            bytes[offset + 2] = (byte)(m_value >> 40);
            bytes[offset + 3] = (byte)(m_value >> 32);
            bytes[offset + 4] = (byte)(m_value >> 24);
            bytes[offset + 5] = (byte)(m_value >> 16);
            bytes[offset + 6] = (byte)(m_value >> 8);
            bytes[offset + 7] = (byte)m_value;
        }
        else
        {
            bytes[offset + 7] = (byte)(m_value >> 56); 
            bytes[offset + 6] = (byte)(m_value >> 48);
            bytes[offset + 5] = (byte)(m_value >> 40);
            bytes[offset + 4] = (byte)(m_value >> 32);
            bytes[offset + 3] = (byte)(m_value >> 24);
            bytes[offset + 2] = (byte)(m_value >> 16);
            bytes[offset + 1] = (byte)(m_value >> 8);
            bytes[offset + 0] = (byte)m_value;
        }
    }
    
    public static int fromBytes(SLong value, byte[] data, int offset, int length, TiffByteOrder byteOrder)
    {
        value.setValue(readValue(value, data, offset, length, byteOrder));

        return offset + length;
    }

    private static final String[] s_messages = decodeStrings(
        "",
        ""
    );

    // strings are stored XOR-encoded and decoded once when the class loads
    private static String[] decodeStrings(String... encoded)
    {
        String[] decoded = new String[encoded.length];
        for(int ii = 0; ii < encoded.length; ii++)
        {
            char[] chars = encoded[ii].toCharArray();
            for(int jj = 0; jj < chars.length; jj++)
            {
                int mask;
                switch(jj % 5)
                {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[jj] = (char)(chars[jj] ^ mask);
            }
            decoded[ii] = new String(chars).intern();
        }
        return decoded;
    }
}
