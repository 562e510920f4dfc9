package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's region list (/biz/v1/ getDistrictByRegionCode, asked by
 * SolarControllerRepository.requestDistricts with a DistrictByRegionCodeReqBean): the regions of
 * the app's own address file (assets/address/address.json: provinces, their cities, their
 * counties), each given a code by its place (the n-th province n*10000, its m-th city plus m*100,
 * that city's k-th county plus k). A request without a region code (or code 0) answers the
 * provinces; one with a code answers that region's parts, none for a county or an unknown code, as
 * {districtList: [{id, fullname}]}.
 */
public final class CloudRegions {

    private static final Path FILE = Paths.get("src", "main", "assets", "address", "address.json");

    /** The parts of each region by its code; code 0 holds the provinces. */
    private static Map<String, JsonArray> parts;

    private CloudRegions() {
    }

    private static Map<String, JsonArray> parts() {
        if (parts != null) {
            return parts;
        }
        parts = new LinkedHashMap<>();
        JsonArray provinces;
        try {
            provinces = JsonParser.parseString(new String(Files.readAllBytes(FILE), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            provinces = new JsonArray();
        }
        JsonArray top = new JsonArray();
        parts.put("0", top);
        for (int p = 0; p < provinces.size(); p++) {
            JsonObject province = provinces.get(p).getAsJsonObject();
            int provinceCode = (p + 1) * 10000;
            top.add(district(provinceCode, CloudAccounts.text(province, "name")));
            JsonArray cities = new JsonArray();
            parts.put(String.valueOf(provinceCode), cities);
            List<JsonElement> cityList = list(province, "city");
            for (int c = 0; c < cityList.size(); c++) {
                JsonObject city = cityList.get(c).getAsJsonObject();
                int cityCode = provinceCode + (c + 1) * 100;
                cities.add(district(cityCode, CloudAccounts.text(city, "name")));
                JsonArray counties = new JsonArray();
                parts.put(String.valueOf(cityCode), counties);
                List<JsonElement> countyList = list(city, "county");
                for (int k = 0; k < countyList.size(); k++) {
                    counties.add(district(cityCode + k + 1, CloudAccounts.text(countyList.get(k).getAsJsonObject(), "countyName")));
                }
            }
        }
        return parts;
    }

    private static List<JsonElement> list(JsonObject region, String key) {
        List<JsonElement> list = new ArrayList<>();
        JsonElement value = region.get(key);
        if (value != null && value.isJsonArray()) {
            value.getAsJsonArray().forEach(list::add);
        }
        return list;
    }

    private static JsonObject district(int code, String name) {
        JsonObject district = new JsonObject();
        district.addProperty("id", String.valueOf(code));
        district.addProperty("fullname", name);
        return district;
    }

    static synchronized Answer answer(String path, String method, JsonObject params) {
        if (!path.equals("/biz/v1/") || !method.equals("getDistrictByRegionCode")) {
            return null;
        }
        String code = CloudAccounts.text(params, "regionCode");
        if (code == null || code.isEmpty()) {
            code = "0";
        }
        JsonObject result = new JsonObject();
        result.add("districtList", parts().getOrDefault(code, new JsonArray()).deepCopy());
        return Answer.ok(result);
    }
}
