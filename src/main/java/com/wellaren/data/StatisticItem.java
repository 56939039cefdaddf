/*
 * Pairs a label with its value, both held as strings.
 */
package com.wellaren.data;

public class StatisticItem {
    public String label;
    public String value;
}
