/*
 * Two-level map that uses one key type for both levels: put creates the inner HashMap on first use
 * of an outer key, and every lookup goes through the backing map passed to or created by the
 * constructor.
 */
package com.galretia.zhiper.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Map&lt;K, Map&lt;K, V>>
 */
public class MapMap<K, V> {

    private Map<K, Map<K, V>> datasource;

    public MapMap(){
        this(new HashMap<K, Map<K, V>>());
    }

    public MapMap(Map<K, Map<K, V>> datasource){
        this.datasource = datasource;
    }

    public void put(K key, K hKey, V hValue){
        if (!datasource.containsKey(key)){
            datasource.put(key, new HashMap<K, V>());
        }
        datasource.get(key).put(hKey, hValue);
    }

    public Map<K, V> get(K key){
        return datasource.get(key);
    }

    /**
     * Returns null both when the outer key is absent and when the inner key is.
     */
    public V get(K key, K hKey){
        if (!datasource.containsKey(key)){
            return null;
        }
        return datasource.get(key).get(hKey);
    }

    public List<Map<K, V>> values(){
        // Copies only the list of inner maps; the inner maps themselves are the live ones.
        return new ArrayList<>(datasource.values());
    }

    /**
     * Returns the backing map itself, so changes made through it show up in this MapMap.
     */
    public Map<K, Map<K, V>> toMap(){
        return datasource;
    }

    public Set<K> keys(){
        return datasource.keySet();
    }

    public boolean contains(K key){
        return datasource.containsKey(key);
    }

    public boolean isEmpty(){
        return datasource.isEmpty();
    }

    public void forEach(BiConsumer<K, Map<K, V>> consumer) {
        datasource.forEach(consumer);
    }
}
