/*
 * Builds one sorted region list and keeps it. The spinner rows (countryZipCodeCopy), row lookups
 * and calling codes all index that same list. localRegion picks the default row. phoneNumberSelect
 * turns a stored "+code-number" string back into a row.
 */
package www.glinkwin.com.glink.Login;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The country list of the phone-number spinners: one row per region, "Name +code", sorted by
 * name. Calling codes come from libphonenumber. The local region is the SIM's, else the mobile
 * network's, else the locale's; China (86) when none of them is known.
 */
public class PhoneCountry {
	private static List<String> regions = null;

	private static synchronized List<String> regions() {
		if (regions == null) {
			// Sorted by country name in the locale active at the first call. Later calls reuse
			// this order.
			List<String> list = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());
			Collections.sort(list, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return name(a).compareTo(name(b));
				}
			});
			regions = list;
		}
		return regions;
	}

	private static String name(String region) {
		return new Locale("", region).getDisplayCountry();
	}

	private static int code(String region) {
		return PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
	}

	private static String localRegion(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String[] candidates = {
				tm == null ? null : tm.getSimCountryIso(),
				tm == null ? null : tm.getNetworkCountryIso(),
				Locale.getDefault().getCountry()};
		for (String r : candidates) {
			// Telephony returns lowercase codes, such as "cn", which become "CN". Empty or
			// unsupported codes fall through to the next candidate.
			if (r != null && regions().contains(r.toUpperCase(Locale.ROOT))) return r.toUpperCase(Locale.ROOT);
		}
		return "CN";
	}

	public static void countryZipCodeCopy(List<String> out) {
		for (String r : regions()) {
			// Appends without clearing. Row i matches regions().get(i), so getSelectString(i)
			// gives that row's code.
			out.add(name(r) + " +" + code(r));
		}
	}

	/** The calling code of row index, digits only ("86"). */
	public static String getSelectString(int index) {
		return "" + code(regions().get(index));
	}

	public static int getDefaultSelect(Context ctx) {
		return regions().indexOf(localRegion(ctx));
	}

	public static int getLocalCode(Context ctx) {
		return code(localRegion(ctx));
	}

	/**
	 * The row of the "+code-" prefix of phone (the local region when it has that code); without
	 * such a prefix the number is local: the local region's row. -1 when the code is unknown.
	 */
	public static int phoneNumberSelect(Context ctx, String phone) {
		// The code lies between "+" and the last "-". For example, "+86-138…" gives "86", while
		// "+-1" falls back to the local row.
		if (phone == null || !phone.startsWith("+") || phone.lastIndexOf('-') < 2) return getDefaultSelect(ctx);
		int cc;
		try {
			cc = Integer.parseInt(phone.substring(1, phone.lastIndexOf('-')));
		} catch (NumberFormatException e) {
			return -1;
		}
		String local = localRegion(ctx);
		// Several regions share a code, such as +1. The local one is preferred; otherwise the
		// first match in name order wins.
		if (code(local) == cc) return regions().indexOf(local);
		for (int i = 0; i < regions().size(); i++) {
			if (code(regions().get(i)) == cc) return i;
		}
		return -1;
	}
}
