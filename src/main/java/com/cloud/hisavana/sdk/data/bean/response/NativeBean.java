package com.cloud.hisavana.sdk.data.bean.response;

import java.util.List;

public class NativeBean {
    private String title;
    private String description;
    private String ctaText;
    private String logo;
    private List<MainImagesDTO> mainImages;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getLogo() {
        return logo;
    }

    public List<MainImagesDTO> getMainImages() {
        return mainImages;
    }

    public static class MainImagesDTO {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
