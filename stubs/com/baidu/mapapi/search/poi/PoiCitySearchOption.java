// Stand-in for the Baidu search SDK's PoiCitySearchOption (not served by any registry).
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String keyword = "";
    String city;
    int pageCapacity = 10;
    /** Pages are counted from 1, as the callers ask for their first page with pageNum(1). */
    int pageNum = 1;

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
