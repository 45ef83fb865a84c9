package com.example.cn.sharing.bean;

/**
 * A community near the user: a parking-lot row (id is the community's) with its cheapest offers and
 * the number of personal spaces in it, so OutAskRentAdapter.initParkView can show it.
 */
public class SearchHomeBean extends OutAskRentBean {
    private String userSpaceNum;

    public String getUserSpaceNum() { return userSpaceNum; }

    /** 一种租法：标签和价格 **/
    public static class HomeCarBeanItem {
        private String amount;
        private String label;

        public String getAmount() { return amount; }

        public String getLabel() { return label; }

        public void setLabel(String label) { this.label = label; }
    }
}
