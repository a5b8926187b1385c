/*
 * Holds a login reply: a result flag, a uuid, an id, a token, a user name, money kept as a String
 * and a nested image with a single path. Each field has a setter and a getter of the same name,
 * and the image is its own small bean rather than a bare string.
 */
package com.cb.entity;

public class LoginEntity {

    private boolean result;
    private String uuid;
    private String id;
    private String token;
    private String username;
    private ImageEntity image;
    /**
     * Stored as a String, unlike the numeric money fields in MoneyBean and BalanceEntity.
     */
    private String money;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setImage(ImageEntity image) {
        this.image = image;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isResult() {
        return result;
    }

    public String getUuid() {
        return uuid;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public ImageEntity getImage() {
        return image;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Avatar image of the user; only its path is kept.
     */
    public static class ImageEntity {
        private String path;

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
