package app.actions;

import com.quadatro.vivamerchant.models.JawalTransaction;

import okhttp3.ResponseBody;

public interface VoucherApi {

    @f.r.k("Content-Type: application/json;charset=UTF-8")
    @f.r.o("api/Electronic/Vouchers")
    f.b<ResponseBody> submitVoucher(@f.r.i("Authorization") String authHeader, @f.r.a JawalTransaction jawalTransaction);
}
