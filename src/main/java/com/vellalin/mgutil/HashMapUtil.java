/*
 * Wraps a raw HashMap with typed setters and getters that store most scalars as strings and parse
 * them back on read. Numeric getters go through getString, so they accept any stored value whose
 * toString parses; empty or missing keys fall back to per-method defaults.
 */
package com.vellalin.mgutil;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

public class HashMapUtil extends HashMap {

    private static final long serialVersionUID = 1L;

    // 设置字符串
    public void setString(String key, String value) {
        // Null and empty both become "", so getString never returns null for keys set this way.
        if (value != null && value.length() > 0) {
            setKey(key, value.trim());
        } else {
            setKey(key, "");
        }
    }

    // 设置int
    public void setInt(String key, int value) {
        setKey(key, String.valueOf(value));
    }

    // 设置double
    public void setDouble(String key, int scale, double value) {

        // A scale of -1 stores the plain value; otherwise it rounds toward negative infinity, e.g.
        // scale 2 turns 3.456 into "3.45" and -1.234 into "-1.24".
        if (scale != -1) {
            BigDecimal money = BigDecimal.valueOf(value);
            setKey(key, String.valueOf(money.setScale(scale, BigDecimal.ROUND_FLOOR)
                    .doubleValue()));
        } else {
            setKey(key, String.valueOf(value));
        }

    }

    // 设置布尔
    public void setBoolean(String key, boolean value) {
        setKey(key, String.valueOf(value));
    }

    // 设置字节流进行传递
    public void setBytes(String key, byte[] value) {
        setKey(key, value);

    }

    // 设置Object
    public void setObject(String key, Object value) {
        setKey(key, value);
    }

    private void setKey(String key, Object value) {
        super.put(key, value);
    }

    private void setTimestamp(String key, Timestamp value) {
        setKey(key, value);
    }

    public int getInt(String key) {
        // A missing or "" value gives 0; a non-numeric string throws NumberFormatException.
        return (getString(key) != null && getString(key).length() > 0) ? Integer
                .valueOf(getString(key)).intValue() : 0;
    }

    public float getFloat(String key) {
        return (getString(key) != null && getString(key).length() > 0) ? Float
                .parseFloat((getString(key))) : 0;
    }

    public long getLong(String key) {
        return (getString(key) != null && getString(key).length() > 0) ? Long
                .parseLong(getString(key)) : Long.parseLong("0");
    }

    public double getDouble(String key) {
        return (getString(key) != null && getString(key).length() > 0) ? Double
                .parseDouble((getString(key))) : 0;
    }
    
    public double getPolicyMoney(String key) {
        // Same parsing as getDouble, but a missing or empty value defaults to 1.0 instead of 0.
        return (getString(key) != null && getString(key).length() > 0) ? Double
                .parseDouble((getString(key))) : 1.0;
    }

    public String getString(String key) {
    	// A missing key yields null; any other value is turned into a string by toString, not by a
    	// cast.
    	return super.get(key) == null?(String) super.get(key):super.get(key).toString();
    }

    public List getList(String key) {
        return (List) this.get(key);
    }

    public byte[] getBytes(String key) {
        return (byte[]) this.get(key);

    }

    public BigDecimal getBigDecimal(String key) {
        // A missing or empty value maps to -1, not null.
        BigDecimal value = (getString(key) != null && getString(key).length() > 0) ? new BigDecimal(
                getString(key)) : new BigDecimal(-1);
        return value;

    }

    public Timestamp getTimestamp(String key) {
        return (Timestamp) this.get(key);
    }
    
    public String getRMSID(String key){
    		StringBuffer sb = new StringBuffer();
    		// The value must be a String[]; {"a","b"} becomes "a,b" and a missing key gives "".
    		if(super.get(key)!=null){
    			String[] rmsid = (String[])super.get(key);
    			for (int i = 0; i < rmsid.length; i++) {
    				if(i>0){
    					sb.append(",");
    				}
    				sb.append(rmsid[i]);
    			}
    		}
    		return sb.toString();
    }

}
