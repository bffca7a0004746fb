/*
 * Wraps one CollectInfo in the field collection. The getter returns null until it is set.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

public class CollectVo {

    private CollectInfo collection;

    public CollectInfo getCollection() {
        return collection;
    }

    public void setCollection(CollectInfo collection) {
        this.collection = collection;
    }

}
