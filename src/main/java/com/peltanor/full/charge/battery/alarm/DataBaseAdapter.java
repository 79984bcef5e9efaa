package com.peltanor.full.charge.battery.alarm;

/**
 * The type of DataBaseHelper's dba field; nothing calls it, so it holds nothing.
 */
public class DataBaseAdapter {
}
