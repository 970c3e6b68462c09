/*
 * Describes one item shown in a banner: a store name, a distance, a metro station number and name,
 * and a nested GoodsInfo with prices, stock and the timing of a limited-time sale. As a
 * SimpleBannerInfo it reports no banner title, while getXBannerUrl supplies the goods picture, so
 * mallGoods must be set before the banner URL is read. GoodsInfo is a static nested class, so it
 * can be built on its own and attached through setMallGoods.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

public class ScareBuyingBean extends SimpleBannerInfo {

    private GoodsInfo mallGoods;

    private String name;

    /**
     * An int that reads 0 when never set; this class fixes no unit for it.
     */
    private int distance;

    private String metroNo;

    public String getMetroNo() {

        return metroNo;
    }

    public void setMetroNo(String metroNo) {
        this.metroNo = metroNo;
    }

    public String getMetroStation() {
        return metroStation;
    }

    public void setMetroStation(String metroStation) {
        this.metroStation = metroStation;
    }
    private String metroStation;

    public GoodsInfo getMallGoods() {
        return mallGoods;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMallGoods(GoodsInfo mallGoods) {
        this.mallGoods = mallGoods;
    }



    @Override
    public Object getXBannerUrl() {
        // Reads through mallGoods with no null check, so calling this before setMallGoods throws a
        // NullPointerException; goods without a picture yield a null URL.
        return mallGoods.getGoodsInfoPic();
    }

    /**
     * Static nested and not Serializable, unlike the order models in this package; its fields and
     * accessors are interleaved, so look through the whole class to find a field's declaration.
     */
    public static class GoodsInfo{
        /**
         * Sale, promotion and sale-period prices are three separate doubles, each 0.0 until set,
         * and nothing here relates them to one another.
         */
        private double secondKillPrice;

        public String getGoodTitle() {
            return goodTitle;
        }

        public void setGoodTitle(String goodTitle) {
            this.goodTitle = goodTitle;
        }

        private String goodTitle;

        public double getSecondKillPrice() {
            return secondKillPrice;
        }

        public void setSecondKillPrice(double secondKillPrice) {
            this.secondKillPrice = secondKillPrice;
        }

        public double getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(double salePrice) {
            this.salePrice = salePrice;
        }

        public double getPromotionPrice() {
            return promotionPrice;
        }

        public void setPromotionPrice(double promotionPrice) {
            this.promotionPrice = promotionPrice;
        }

        private  double salePrice;

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getSecondKillStock() {
            return secondKillStock;
        }

        public void setSecondKillStock(int secondKillStock) {
            this.secondKillStock = secondKillStock;
        }

        private double promotionPrice;

        public String getSecondKillArticle() {
            return secondKillArticle;
        }

        public void setSecondKillArticle(String secondKillArticle) {
            this.secondKillArticle = secondKillArticle;
        }

        /**
         * stock and secondKillStock are independent ints that default to 0; nothing in this class
         * decrements or compares them.
         */
        private  int stock;

        private int secondKillStock;

        private String secondKillArticle;

        private String goodsInfoPic;            //商品图片
        private String goodsName;              //商品名称
        private String mallId;         //商品id
        /**
         * Begin and end times are stored as text, so ordering them or checking them against the
         * current time needs parsing first.
         */
        private String secondKillEndtime ;       //秒杀结束时间
        private String secondKillBegintime;      //秒杀开始时间

        public String getGoodsInfoPic() {
            return goodsInfoPic;
        }

        public void setGoodsInfoPic(String goodsInfoPic) {
            this.goodsInfoPic = goodsInfoPic;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getMallId() {
            return mallId;
        }

        public void setMallId(String mallId) {
            this.mallId = mallId;
        }

        public String getSecondKillEndtime() {
            return secondKillEndtime;
        }

        public void setSecondKillEndtime(String secondKillEndtime) {
            this.secondKillEndtime = secondKillEndtime;
        }

        public String getSecondKillBegintime() {
            return secondKillBegintime;
        }

        public void setSecondKillBegintime(String secondKillBegintime) {
            this.secondKillBegintime = secondKillBegintime;
        }

    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }




}
