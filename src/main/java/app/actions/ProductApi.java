/*
 * Retrofit service for products: fetchProducts reads the product list from api/Product, and
 * postProductFeedback posts a ProductFeedback to the same path and returns the raw response body.
 * Both send the given Authorization header.
 */
package app.actions;

import com.quadatro.vivamerchant.models.Product;
import com.quadatro.vivamerchant.models.ProductFeedback;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ProductApi
{
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @GET("api/Product")
    Call<ArrayList<Product>> fetchProducts(@Header("Authorization") String basicHeader);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("api/Product")
    Call<ResponseBody> postProductFeedback(@Header("Authorization") String basicHeader, @Body ProductFeedback productFeedback);
}
