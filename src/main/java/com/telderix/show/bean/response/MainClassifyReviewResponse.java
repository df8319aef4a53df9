package com.telderix.show.bean.response;

import java.io.Serializable;
import java.util.List;

import defaultpackage.BackendHost;

/**
 * The call-show list of the backend: the shows of one classify.
 */
public class MainClassifyReviewResponse {

    private List<ShowListBean> showList;

    public List<ShowListBean> getShowList() {
        return showList;
    }

    /**
     * One show: a cover and a video. Favourites and uploads store it too; an upload's video is a
     * file on the device.
     */
    public static class ShowListBean implements Serializable {

        private int id;
        private String title;
        private String coverUrl;
        private String videoUrl;

        public ShowListBean(int id, String title, String coverUrl, String videoUrl) {
            this.id = id;
            this.title = title;
            this.coverUrl = coverUrl;
            this.videoUrl = videoUrl;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverUrl() {
            return resolve(coverUrl);
        }

        public String getVideoUrl() {
            return resolve(videoUrl);
        }

        /** Web addresses go to the backend host; local paths stay. */
        private static String resolve(String url) {
            return url != null && url.startsWith("http") ? BackendHost.resolve(url) : url;
        }
    }
}
