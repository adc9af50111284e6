/*
 * Builds one request of each kind with the app's request builders and checks method, URL, headers
 * and body. It then sends one GET to the backend and checks the answer.
 */
package com.melrivo.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrivo.app.http.request.CommnRequest;
import com.melrivo.app.http.request.GetRequest;
import com.melrivo.app.http.request.HeadRequest;
import com.melrivo.app.http.request.OptionsRequest;
import com.melrivo.app.http.request.PutRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    @Test
    public void eachBuilderMakesTheRequestItNames() throws Exception {
        Request get = new GetRequest("https://api.example/api/questions").params("subject_id", "2").params("q", "一 次")
                .headers("X-Tag", "1").getRequest();
        assertEquals("GET", get.method());
        // GET params go into the query in the order given; non-ASCII text is percent-encoded as
        // UTF-8 and the space becomes a plus sign.
        assertEquals("https://api.example/api/questions?subject_id=2&q=%E4%B8%80+%E6%AC%A1", get.url().toString());
        assertEquals("1", get.header("X-Tag"));
        assertNull(get.body());
        Request commn = new CommnRequest("https://api.example/api/tags?token=t").params("subject_id", "2").getRequest();
        // CommnRequest appends its params after a query already in the URL instead of replacing
        // it.
        assertEquals("https://api.example/api/tags?token=t&subject_id=2", commn.url().toString());
        assertEquals("HEAD", new HeadRequest("https://api.example/api/tags").params("a", "b").getRequest().method());

        Request put = new PutRequest("https://api.example/api/x")
                .requestBody(RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}")).getRequest();
        assertEquals("PUT", put.method());
        // Content-Length is the body's byte length: the JSON text is seven single-byte characters.
        assertEquals("7", put.header("Content-Length"));
        Request options = new OptionsRequest("https://api.example/api/x").params("name", "王芳").getRequest();
        assertEquals("OPTIONS", options.method());
        assertTrue(options.body() instanceof MultipartBody);
        // Splitting the disposition on quotes leaves the field name at index 1, as in form-data;
        // name="name".
        assertEquals("name", ((MultipartBody) options.body()).part(0).headers().get("Content-Disposition").split("\"")[1]);
    }

    @Test
    public void aBuiltRequestReachesTheBackend() throws Exception {
        // try-with-resources closes the response and its body.
        try (Response response = new GetRequest("https://api.example/api/checkVersion").execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("\"version\":\"1.1.0\""));
        }
    }
}
