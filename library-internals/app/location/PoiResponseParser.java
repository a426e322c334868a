// Library internals R8 merged into PoiResponseParser; kept out of the build, the library's own copy serves.
import app.search.SearchSuccessListener;

                // This kind never parses anything; it passes the Throwable on and returns Unit.
                Throwable throwable = (Throwable) obj;
                ((SearchSuccessListener) this.receiver).d(throwable);
