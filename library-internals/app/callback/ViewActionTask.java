// Library internals R8 merged into ViewActionTask; kept out of the build, the library's own copy serves.
import app.async.LoadTask;
import app.chat.ConversationHolder;
import app.download.DownloadTask;
import app.futures.ResultCallback;
import app.futures.TaskHolder;
import app.tasks.CallbackRequest;
import app.tasks.ErrorResponse;
import app.tasks.PendingResult;
import app.tasks.RequestSession;
import app.tasks.ResourceHolder;
import app.tasks.TaskWrapper;
            /**
             * Delivers null as the result.
             */
            case 4:
                ((ResultCallback) target).onResult(null);
                return;

            case 5: {
                RequestSession session = (RequestSession) target;
                // Clearing activeThread and taking pendingResult both happen under session.lock,
                // and the field is nulled before deliver runs, so a pending result goes out at
                // most once through this path.
                synchronized (session.lock) {
                    session.activeThread = null;
                    PendingResult pending = session.pendingResult;
                    if (pending != null) {
                        session.pendingResult = null;
                        session.deliver(pending);
                    }
                }
                return;
            }

            case 6:
                ((LoadTask) target).cancel(true);
                return;

            case 8: {
                CallbackRequest request = (CallbackRequest) target;
                // Cancellation reaches the listener as an error with code 0 and the message
                // "Request is canceled".
                ErrorResponse error = new ErrorResponse(0, "Request is canceled", null);
                request.listener.onError(error);
                return;
            }

            case 11: {
                ResourceHolder holder = (ResourceHolder) target;
                synchronized (holder.lock) {
                    // release everything only once
                    if (!holder.released) {
                        // The reader is flushed and closed before the surface is released and the
                        // callback runs; released turns true only after all four calls return, so
                        // if one throws, a later call tries again.
                        holder.reader.flush();
                        holder.reader.close();
                        holder.surface.release();
                        holder.releaseCallback.onReleased();
                        holder.released = true;
                    }
                }
                return;
            }

            case 12:
                ((TaskHolder) ((TaskWrapper) target).task).cancel(true);
                return;

            case 19: {
                ConversationHolder holder = (ConversationHolder) target;
                // Only a controller in state 2 is deactivated; other states are left as they are.
                if (holder.controller.state == 2) {
                    holder.controller.setActive(false);
                }
                return;
            }

            case 20:
                ((DownloadTask) target).cancel(true);
                return;

            /**
             * A switch matches by value, so placing case 9 after case 20 changes nothing.
             */
            case 9:
                ((ImageRequestQueue) target).processNext();
                return;

import app.tasks.ImageRequestQueue;
