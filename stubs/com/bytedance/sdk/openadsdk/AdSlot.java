/*
 * Stand-in for the ad SDK's request: it keeps what the stand-in ads use and takes the rest.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    int adCount = 1;
    float expressViewWidth;
    float expressViewHeight;
    String rewardName;
    int rewardAmount;

    public static class Builder {

        private final AdSlot adSlot = new AdSlot();

        public Builder setAdCount(int adCount) {
            adSlot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            adSlot.expressViewWidth = width;
            adSlot.expressViewHeight = height;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            adSlot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            adSlot.rewardAmount = rewardAmount;
            return this;
        }

        // The stand-in serves every slot alike, so these have no effect.
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public AdSlot build() {
            return adSlot;
        }
    }
}
