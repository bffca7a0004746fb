// Stand-in for the jzxiang pickerview's Type (not served by any registry): which fields the picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH
}
