package com.calrelix.nmefc.bean;

/**
 * One picked photo on the upload screen, or the "+" tile that ends the list. Two entries are equal
 * when their uri and add-button flag match; the checked state and the type do not count.
 */
public class RealTimeImage {

    private String uri;
    private boolean isChecked;
    private boolean isAddBtn;
    private String type;

    public RealTimeImage() {
    }

    public RealTimeImage(Builder builder) {
        this.isAddBtn = builder.isAddBtn;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isAddBtn() {
        return isAddBtn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RealTimeImage)) return false;

        RealTimeImage that = (RealTimeImage) o;

        if (isAddBtn != that.isAddBtn) return false;
        return !(uri != null ? !uri.equals(that.uri) : that.uri != null);
    }

    @Override
    public int hashCode() {
        int result = uri != null ? uri.hashCode() : 0;
        result = 31 * result + (isAddBtn ? 1 : 0);
        return result;
    }

    public static class Builder {
        private boolean isAddBtn;

        public Builder createAddButtonImage() {
            isAddBtn = true;
            return this;
        }
    }
}
