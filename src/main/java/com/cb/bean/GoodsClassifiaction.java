/*
 * Pairs a category name with an icon id. Either constructor builds it, the setters change it, and
 * neither value is checked.
 */
package com.cb.bean;

/**
 * 商品分类
 */
public class GoodsClassifiaction {

    private String CategoryName;  //分类名称

    private int iconId;  //图片ID

    public String getCategoryName() {
        return CategoryName;
    }
    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
    public int getIconId() {
        return iconId;
    }
    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    // 构造函数
    public GoodsClassifiaction(String categoryName,int iconId) {
        this.CategoryName = categoryName;
        this.iconId = iconId;
    }

    public GoodsClassifiaction() {
    }

    @Override
    public String toString() {
        // Prints both fields, such as GoodsClassifiaction{CategoryName='x', iconId=5}.
        return "GoodsClassifiaction{" +
                "CategoryName='" + CategoryName + '\'' +
                ", iconId=" + iconId +
                '}';
    }
}
