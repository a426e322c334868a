/*
 * Carries the nine strings of one face-verify session to the SDK call; each field is final and set
 * once by the constructor, which checks nothing, so any field may be null or empty as passed.
 */
package app.face;

/**
 * The parameters the real-name face check returns from /gzjt-app/app/realname/initFace, in the
 * order the face-verify SDK takes them.
 */
public final class FaceVerifyParams {
    public final String appId;
    public final String sdkUserId;
    public final String orderNo;
    public final String nonce;
    public final String sign;
    public final String faceId;
    public final String optimalDomain;
    public final String licence;
    public final String apiVersion;

    /**
     * Arguments are assigned in field order, and all nine are String, so two swapped arguments
     * still compile.
     */
    public FaceVerifyParams(String appId, String sdkUserId, String orderNo, String nonce, String sign,
            String faceId, String optimalDomain, String licence, String apiVersion) {
        this.appId = appId;
        this.sdkUserId = sdkUserId;
        this.orderNo = orderNo;
        this.nonce = nonce;
        this.sign = sign;
        this.faceId = faceId;
        this.optimalDomain = optimalDomain;
        this.licence = licence;
        this.apiVersion = apiVersion;
    }
}
