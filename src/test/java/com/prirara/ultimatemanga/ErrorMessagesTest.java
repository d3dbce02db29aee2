/*
 * Checks which message ErrorMessages.getErrorMessage picks for each kind of Volley error,
 * comparing against the app's string resources. Timeouts, status 500 and a 403 auth failure give
 * the server-down text. Network and no-connection errors give the offline text. Statuses 401, 404
 * and 422, a ServerError without a response, parse errors and null give the generic text. A
 * ServerError that supplies its own message gets that message back.
 */
package com.prirara.ultimatemanga;

import static com.prirara.ultimatemanga.AppHost.app;
import static org.junit.Assert.assertEquals;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.prirara.ultimatemanga.app.ErrorMessages;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {

    /**
     * Builds a ServerError whose response has this status, an empty body and no headers.
     */
    private static ServerError status(int code) {
        return new ServerError(new NetworkResponse(code, new byte[0], Collections.<String, String>emptyMap(), false));
    }

    @Test
    public void eachVolleyErrorGetsItsMessage() {
        String down = app().getString(R.string.generic_server_down);
        String offline = app().getString(R.string.no_internet);
        String generic = app().getString(R.string.generic_error);
        assertEquals(down, ErrorMessages.getErrorMessage(new TimeoutError()));
        for (int code : new int[]{401, 404, 422}) {
            assertEquals(generic, ErrorMessages.getErrorMessage(status(code)));
        }
        // Same 404 response, but getMessage is overridden, and the error's own message wins over
        // the generic text.
        assertEquals("gone", ErrorMessages.getErrorMessage(new ServerError(status(404).networkResponse) {
            @Override
            public String getMessage() {
                return "gone";
            }
        }));
        assertEquals(down, ErrorMessages.getErrorMessage(status(500)));
        // With no network response there is no status to read, and the generic text is given.
        assertEquals(generic, ErrorMessages.getErrorMessage(new ServerError()));
        assertEquals(down, ErrorMessages.getErrorMessage(new AuthFailureError(
                new NetworkResponse(403, new byte[0], Collections.<String, String>emptyMap(), false))));
        assertEquals(offline, ErrorMessages.getErrorMessage(new NetworkError()));
        assertEquals(offline, ErrorMessages.getErrorMessage(new NoConnectionError()));
        assertEquals(generic, ErrorMessages.getErrorMessage(new ParseError()));
        assertEquals(generic, ErrorMessages.getErrorMessage(null));
    }
}
