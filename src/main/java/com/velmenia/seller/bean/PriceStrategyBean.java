/*
 * Wraps a list of price strategy entries and renders the list and its entries as JSON-like text.
 * Each entry holds an id, a name and a selected flag. The outer toString concatenates the list,
 * which for standard lists such as ArrayList calls each entry's toString, so one call prints the
 * whole structure.
 */
package com.velmenia.seller.bean;

import java.io.Serializable;
import java.util.List;

public class PriceStrategyBean extends BaseBean{
    
    private List<PriceStrategyItemBean> strategys;

    public List<PriceStrategyItemBean> getStrategys() {
        return strategys;
    }

    public void setStrategys(List<PriceStrategyItemBean> strategys) {
        this.strategys = strategys;
    }

    @Override
    public String toString() {
        // String concatenation turns a null list into the bare word null. An empty ArrayList gives
        // {"strategys":[]}.
        return "{\"strategys\":"+strategys+"}";
    }
    
public static class PriceStrategyItemBean implements Serializable{
        
        /**
         * Id and name start as empty strings, so an entry from the no-argument constructor prints
         * "" rather than null. The select flag starts as false.
         */
        private String priceStrategyId   = "";//策略id
        
        private String priceStrategyName = "";//策略名称
        
        private boolean select;
        
        public PriceStrategyItemBean(){}
        
        /**
         * Stores the arguments as given. A null id or name replaces the empty-string default, and
         * toString then prints the text null inside quotes.
         */
        public PriceStrategyItemBean(String priceStrategyId, String priceStrategyName, boolean select){
            this.priceStrategyId   = priceStrategyId;
            this.priceStrategyName = priceStrategyName;
            this.select            = select;
        }
        
        public boolean isSelect() {
            return select;
        }
        public void setSelect(boolean select) {
            this.select = select;
        }
        public String getPriceStrategyId() {
            return priceStrategyId;
        }
        public void setPriceStrategyId(String priceStrategyId) {
            this.priceStrategyId = priceStrategyId;
        }
        public String getPriceStrategyName() {
            return priceStrategyName;
        }
        public void setPriceStrategyName(String priceStrategyName) {
            this.priceStrategyName = priceStrategyName;
        }

        @Override
        public String toString() {
            // Id and name are quoted without escaping, and select is printed as a bare true or
            // false. Pairs are separated by a comma and a space.
            return "{\"priceStrategyId\":\""+priceStrategyId+"\", \"priceStrategyName\":\""+priceStrategyName+"\", \"select\":"+select+"}";
        }
        
    }
}
