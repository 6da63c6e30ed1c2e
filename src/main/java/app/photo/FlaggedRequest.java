package app.photo;

import app.directions.RemoteBlockListener;
import app.directions.RemoteBlockRequest;

/**
 * Photo Request that can be marked as flagged.
 *
 */
class FlaggedRequest extends RemoteBlockRequest {
  final PhotoLoader owner;
  final boolean flag;
  FlaggedRequest(PhotoLoader loader, String name,
      RemoteBlockListener callback, boolean flagged) {
    super(name,callback);
    this.owner = loader;
    // The flag is fixed at construction; a flagged request is sent at once with the ones
    // waiting before it (PhotoLoader flags the last of a batch).
    this.flag = flagged;
  }

  @Override
  public boolean isImmediate(){
    return flag;
  }
}
