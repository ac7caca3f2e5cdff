/*
 * Stand-in for the app's backend (unavailable here): the backend's data held in memory, loaded from
 * stubs/server/seed.json, and its judging of measurements. Used by StubServer only.
 */
package stub.server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class StubState {

	static final String SEED = "stubs/server/seed.json";
	/** Every dataCode the backend stores; body composition uses "tichengfen". */
	static final String[] KINDS = { "tiwen", "bmi", "xueya", "xuetang", "xueyang", "danguchun", "niaosuan",
			"zhifangmeifu", "xindian", "tichengfen" };

	/*
	 * Judging rules, one row per judged value:
	 * dataCode field Name(for minName/maxName) selector(* | sex | sugarType) label unit min max | bands.
	 * Bands are tried left to right: "<x" or "<=x" (value against x) or "*" (the rest), then result text and
	 * level (low = normal, medium = mildly out, high = far out). xueya has two rows; the worse one wins.
	 */
	private static final String[] RULES = {
		"tiwen tempValue Temp * 体温 ℃ 36.0 37.3 | <35.0 体温偏低 high | <36.0 体温偏低 medium | <=37.3 体温正常 low | <=38.5 发热 medium | * 发热 high",
		"bmi bmi Bmi * BMI kg/m² 18.5 23.9 | <16.0 偏瘦 high | <18.5 偏瘦 medium | <=23.9 正常 low | <28 超重 medium | * 肥胖 high",
		"xueya sbp Sbp * 血压 mmHg 90 120 | <120 理想血压 low | <140 正常高值 medium | * 高血压 high",
		"xueya dbp Dbp * 血压 mmHg 60 80 | <80 理想血压 low | <90 正常高值 medium | * 高血压 high",
		"xuetang sugar Sugar fasting 血糖 mmol/L 3.9 6.1 | <2.8 血糖偏低 high | <3.9 血糖偏低 medium | <=6.1 血糖正常 low | <=7.0 血糖偏高 medium | * 血糖偏高 high",
		"xuetang sugar Sugar hour2 血糖 mmol/L 3.9 7.8 | <2.8 血糖偏低 high | <3.9 血糖偏低 medium | <=7.8 血糖正常 low | <=11.1 血糖偏高 medium | * 血糖偏高 high",
		"xuetang sugar Sugar random 血糖 mmol/L 3.9 11.1 | <2.8 血糖偏低 high | <3.9 血糖偏低 medium | <=11.1 血糖正常 low | <=16.7 血糖偏高 medium | * 血糖偏高 high",
		"xueyang oxygen Oxygen * 血氧 % 95 100 | <90 缺氧 high | <95 轻度缺氧 medium | * 血氧良好 low",
		"danguchun cholValue Chol * 胆固醇 mmol/L 0 5.2 | <5.2 胆固醇正常 low | <6.2 胆固醇偏高 medium | * 胆固醇偏高 high",
		"niaosuan uaValue Ua male 尿酸 mmol/L 0.15 0.42 | <0.10 尿酸偏低 high | <0.15 尿酸偏低 medium | <=0.42 尿酸正常 low | <=0.54 尿酸偏高 medium | * 尿酸偏高 high",
		"niaosuan uaValue Ua female 尿酸 mmol/L 0.14 0.36 | <0.09 尿酸偏低 high | <0.14 尿酸偏低 medium | <=0.36 尿酸正常 low | <=0.48 尿酸偏高 medium | * 尿酸偏高 high",
		"zhifangmeifu fatRate FatRate male 体脂率 % 10 20 | <5 偏瘦 high | <10 偏瘦 medium | <=20 正常 low | <=25 偏胖 medium | * 偏胖 high",
		"zhifangmeifu fatRate FatRate female 体脂率 % 20 30 | <15 偏瘦 high | <20 偏瘦 medium | <=30 正常 low | <=35 偏胖 medium | * 偏胖 high",
	};
	private static final List<String> LEVELS = java.util.Arrays.asList("low", "medium", "high");

	List<JsonObject> patients, doctors, standards, questions, warnings, interventions, notices, suggestions;
	Map<String, List<JsonObject>> records;
	JsonObject advice, version;
	Map<String, String> smsCodes;
	Map<String, byte[]> images;
	private int seq;

	/** (Re)loads the seed, dropping everything stored since. */
	void load() {
		JsonObject seed;
		try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + SEED, e);
		}
		patients = list(seed, "patients");
		doctors = list(seed, "doctors");
		standards = list(seed, "standards");
		questions = list(seed, "questions");
		warnings = list(seed, "warnings");
		interventions = list(seed, "interventions");
		notices = list(seed, "notices");
		suggestions = new ArrayList<>();
		records = new HashMap<>();
		JsonObject rec = seed.getAsJsonObject("records");
		for (String kind : KINDS) {
			records.put(kind, rec.has(kind) ? copies(list(rec, kind)) : new ArrayList<JsonObject>());
			for (JsonObject r : records.get(kind)) {
				if (!r.has("judge")) {
					judge(patient(s(r, "patientId")), kind, r);
				}
			}
		}
		advice = seed.getAsJsonObject("advice");
		// Tests may give another version record (JSON) in the setting stub.version before reset().
		String v = System.getProperty("stub.version");
		version = v == null ? seed.getAsJsonObject("version") : JsonParser.parseString(v).getAsJsonObject();
		smsCodes = new HashMap<>();
		images = new HashMap<>();
		seq = 10000;
	}

	/**
	 * A seeded row with "copies": n stands for n rows: ids id-1..id-n, each one day older than the one
	 * before, starting at its createTime (enough rows for a second page without writing them out).
	 */
	private static List<JsonObject> copies(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : rows) {
			if (!r.has("copies")) {
				out.add(r);
				continue;
			}
			int n = r.remove("copies").getAsInt();
			Calendar c = Calendar.getInstance();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				c.setTime(f.parse(s(r, "createTime")));
			} catch (java.text.ParseException e) {
				throw new IllegalStateException("bad createTime in " + SEED, e);
			}
			for (int k = 1; k <= n; k++) {
				JsonObject copy = r.deepCopy();
				copy.addProperty("id", s(r, "id") + "-" + k);
				copy.addProperty("createTime", f.format(c.getTime()));
				out.add(copy);
				c.add(Calendar.DAY_OF_MONTH, -1);
			}
		}
		return out;
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	JsonObject patient(String patientId) {
		return find(patients, "patientId", patientId);
	}

	/** Login name: the account number or the phone. */
	JsonObject patientByAccount(String noOrPhone) {
		JsonObject p = find(patients, "no", noOrPhone);
		return p != null ? p : find(patients, "phone", noOrPhone);
	}

	static JsonObject find(List<JsonObject> rows, String key, String value) {
		for (JsonObject r : rows) {
			if (!value.isEmpty() && value.equals(s(r, key))) {
				return r;
			}
		}
		return null;
	}

	static List<JsonObject> where(List<JsonObject> rows, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : rows) {
			if (value.equals(s(r, key))) {
				out.add(r);
			}
		}
		return out;
	}

	/** A string member, "" when absent or null. */
	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** Rows sorted newest first by createTime; among equal times the later stored comes first. */
	static List<JsonObject> newestFirst(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<>(rows);
		Collections.reverse(out);
		out.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
		return out;
	}

	private static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> out = new ArrayList<>();
		if (o.has(key)) {
			for (JsonElement e : o.getAsJsonArray(key)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/**
	 * Judges a measurement of dataCode in place (judge, result, safeResult, level, standard, min/max). Returns
	 * null when nothing is judged for that kind, else the warning facts {abnormal, adviceName, examsResult,
	 * examsValue, stantardValue}. Throws IllegalArgumentException when the value to judge is missing.
	 */
	JsonObject judge(JsonObject patient, String dataCode, JsonObject r) {
		String sex = "female".equals(s(patient, "sex")) ? "female" : "male";
		List<String[]> rows = new ArrayList<>();
		boolean kindHasRules = false;
		for (String rule : RULES) {
			String[] c = rule.split(" \\| ")[0].split(" ");
			if (c[0].equals(dataCode)) {
				kindHasRules = true;
				if (c[3].equals("*") || c[3].equals(sex) || c[3].equals(s(r, "sugarType"))) {
					rows.add(rule.split(" \\| "));
				}
			}
		}
		if (!kindHasRules) {
			return null;
		}
		if (rows.isEmpty()) {
			throw new IllegalArgumentException("缺少" + (dataCode.equals("xuetang") ? "sugarType" : "测量值"));
		}
		JsonObject std = null;
		for (JsonObject st : standards) {
			if (s(st, "patientId").equals(s(patient, "patientId")) && s(st, "dataCode").equals(dataCode)) {
				std = st;
			}
		}
		String[] stdValues = std == null ? null : s(std, "standard").split(",");
		int worst = -1;
		String result = "", label = "", unit = "";
		boolean inStandard = true;
		StringBuilder range = new StringBuilder(), value = new StringBuilder(), ranges = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			String[] rule = rows.get(i);
			String[] c = rule[0].split(" ");
			String field = c[1];
			label = c[4];
			unit = c[5];
			if (!r.has(field) || s(r, field).isEmpty()) {
				throw new IllegalArgumentException("缺少测量值 " + field);
			}
			double v = Double.parseDouble(s(r, field));
			String min = c[6], max = c[7];
			if (stdValues != null) {
				min = stdValues[2 * i].trim();
				max = stdValues[2 * i + 1].trim();
				inStandard &= v >= Double.parseDouble(min) && v <= Double.parseDouble(max);
			}
			r.addProperty("min" + c[2], Double.parseDouble(min));
			r.addProperty("max" + c[2], Double.parseDouble(max));
			for (int b = 1; b < rule.length; b++) {
				String[] band = rule[b].trim().split(" ");
				String cond = band[0];
				boolean hit = cond.equals("*")
						|| (cond.startsWith("<=") ? v <= Double.parseDouble(cond.substring(2))
								: v < Double.parseDouble(cond.substring(1)));
				if (hit) {
					int level = LEVELS.indexOf(band[2]);
					if (level > worst) {
						worst = level;
						result = band[1];
					}
					break;
				}
			}
			String sep = i == 0 ? "" : "/";
			range.append(sep).append(min).append(',').append(max);
			ranges.append(sep).append(min).append('-').append(max);
			value.append(sep).append(s(r, field));
		}
		r.addProperty("result", result);
		r.addProperty("level", LEVELS.get(worst));
		if (std != null) {
			r.addProperty("judge", "doctor");
			r.addProperty("safeResult", inStandard ? "正常" : "异常");
			r.addProperty("standard", s(std, "standard"));
		} else {
			r.addProperty("judge", "auto");
			r.addProperty("safeResult", "");
			r.addProperty("standard", range.toString().replace('/', ','));
		}
		JsonObject w = new JsonObject();
		w.addProperty("abnormal", std != null ? !inStandard : worst > 0);
		w.addProperty("adviceName", label);
		w.addProperty("examsResult", std != null ? s(r, "safeResult") : result);
		w.addProperty("examsValue", value + unit);
		w.addProperty("stantardValue", ranges + unit);
		return w;
	}

	/** Advice items of a kind for a level ("low" when the record has none). */
	JsonArray advice(String dataCode, String level) {
		JsonObject kind = advice.getAsJsonObject(dataCode);
		String lv = level.isEmpty() ? "low" : level;
		return kind != null && kind.has(lv) ? kind.getAsJsonArray(lv).deepCopy() : new JsonArray();
	}

	static int count(List<JsonObject> rows, String key, Object value) {
		int n = 0;
		for (JsonObject r : rows) {
			if (r.has(key) && (value instanceof Boolean ? r.get(key).getAsBoolean() == (Boolean) value
					: s(r, key).equals(value))) {
				n++;
			}
		}
		return n;
	}
}
