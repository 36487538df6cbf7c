package com.brilator.sgycl.entity;

/**
 * An insurer in the fixed list of InsuranceHomeActivity / RecommendInsuranceActivity: id, name,
 * a one-line description, a discount label ("" for none) and an image url ("" for none).
 */
public class InsuranceCompany {

    private String id;
    private String name;
    private String content;
    private String discount;
    private String imgurl;

    /**
     * All five arguments are strings, so a swapped pair still compiles; callers must pass them in
     * exactly this order.
     */
    public InsuranceCompany(String id, String name, String content, String discount, String imgurl) {
        this.id = id;
        this.name = name;
        this.content = content;
        this.discount = discount;
        this.imgurl = imgurl;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getDiscount() {
        return discount;
    }
}
