package upload;

/**
 * Told how an {@link UploadRequest} ended.
 */
public interface RequestCallback {
  /**
   * @param request the request that ended
   * @param success true when the server took the upload, false when it was given up
   */
  public void onRequestComplete(UploadRequest request, boolean success);
}
