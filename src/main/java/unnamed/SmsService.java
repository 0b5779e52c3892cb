/*
 * Runs the account check, SMS send and update check against one HTTP endpoint. Each builds a query
 * string for HttpFetcher, shows a wait form, then replaces it with the result. checkAccount and
 * sendSms share one flow: refresh the elapsed-time label, stamp the account, reuse cookies only
 * for a recent session, then sort the reply into a parse error, a captcha challenge, a success
 * that updates the account and form labels, or a failure message from the info tag. A captcha
 * challenge stores the returned cookies, fetches the image and hands it to CaptchaForm for the
 * user to answer.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

import org.selvonex.msms.CaptchaForm;
import org.selvonex.msms.MSMS;
import org.selvonex.msms.MessageForm;
import org.selvonex.msms.SendMessageForm;
import org.selvonex.msms.TimeAgo;

/**
 *
 * This class is to manage all sms activities
 *
 */
public final class SmsService {

	static {
		CalraRel.classLoaded("ei");
	}

	private static String serverUrl = "http://203.0.113.28/gsms/server/index.php";
	private static String appVersion = "20100601";

	public static void checkAccount(AccountRecord account) {
		final MessageForm form = new MessageForm("Dang ket noi...", "Vui long doi trong giay lat. Dang kiem tra thong tin tai khoan...", SendMessageForm.getInstance());
		MSMS.setCurrent(form);

		// TimeAgo is built from the previous timestamp before it is overwritten below, so both the
		// label and the 1800-second test measure the time since the last request.
		final TimeAgo ta = new TimeAgo(account.getTimestamp());
		SendMessageForm.getInstance().getElapsedItem().setText(ta.toString() + "");
		account.timestamp = System.currentTimeMillis();
		final HttpFetcher getter;
		
		// Cookies are sent only when longer than five characters and the previous request was
		// under 1800 seconds (30 minutes) ago; otherwise a fresh query with no cookies or captcha
		// is sent.
		if (account.getCookies().length() > 5 && ta.getElapsedSeconds() < 1800) {
			getter = new HttpFetcher(serverUrl, "&com=check&service=" + account.getServiceKey() + "&username=" + TextUtils.urlEncode(account.getUsername()) +
					"&password=" + TextUtils.urlEncode(account.getPassword()) + "&captcha=" + TextUtils.urlEncode(account.getCaptcha()) + "&cookies=" + TextUtils.urlEncode(account.getCookies()) + "&ver=" + appVersion);
			// The captcha answer is sent once and then cleared.
			account.setCaptcha("");
		} else {
			getter = new HttpFetcher(serverUrl, "&com=check&service=" + account.getServiceKey() + "&username=" + TextUtils.urlEncode(account.getUsername()) +
				"&password=" + TextUtils.urlEncode(account.getPassword()) + "&ver=" + appVersion);
		}

		byte[] buffer = getter.fetch();

		// A null buffer means the fetch failed, and the fetcher's error is shown instead.
		if (buffer == null) {
			form.setTitle("Thong bao");
			form.setMessage(getter.getError().toString());
			MSMS.setCurrent(form);
			MSMS.getDisplay().vibrate(800);
		} else {
			String input = new String(buffer);
			
			if (!ResponseHandler.isGsmsMessage(input)){
				form.setTitle("Thong bao");
				form.setMessage("XML Parsing Error");
				MSMS.setCurrent(form);
			} else if (input.startsWith("<gsms stat=\"ok\">")) {
				// The reply starts with the status tag, so the captcha tag can never sit at
				// position 0, and > 0 is enough to detect it.
				if (input.indexOf("<captcha>true</captcha>") > 0) {
					String cook = TextUtils.extractTag("cookies", input);
					account.setCookies(cook);
					final HttpFetcher getcapt = new HttpFetcher(serverUrl, "&com=captcha&service=" + account.getService().toLowerCase() + "&cookies=" + TextUtils.urlEncode(account.getCookies()));
					buffer = getcapt.fetch();
					if (buffer == null) {
						form.setTitle("Thong bao");
						form.setMessage(getcapt.getError().toString());
						MSMS.setCurrent(form);
						MSMS.getDisplay().vibrate(800);
					} else {
						// Image.createImage decodes the captcha bytes; a reply that is not an
						// image makes it throw instead of showing a form.
						Image img = Image.createImage(buffer, 0, buffer.length);
						final CaptchaForm cf = new CaptchaForm(account, img, SendMessageForm.getInstance());
						MSMS.setCurrent(cf);
						MSMS.getDisplay().vibrate(800);
					}
				} else {
					// applyFields fills the account from the reply before the quota and time
					// labels are read back from it.
					ResponseHandler.applyFields(account, input);
					SendMessageForm.getInstance().getCountItem().setText(account.getQuota());
					SendMessageForm.getInstance().getTimeItem().setText(account.getTime());
					
					form.setTitle("Ket qua");

					form.setMessage("Thong tin tai khoan\n" +
							"Tai khoan: " + account.getUsername() +
							"\nSo tin: " + account.getQuota() +
							"\nThoi gian kiem tra: " + account.getTime());
					MSMS.setCurrent(form);
					MSMS.getDisplay().vibrate(800);
				}
			} else { // status is not "ok"
				form.setTitle("Ket qua");
				// Any other status shows the server's info text as the result.
				String infoStr = TextUtils.extractTag("info", input);
				form.setMessage(infoStr);
				MSMS.setCurrent(form);
				MSMS.getDisplay().vibrate(800);
			}

		}

	}

	public static void checkUpdate() {
		final MessageForm form = new MessageForm("Dang ket noi...", "Dang kiem tra phien ban moi vui long doi trong giay lat...");
		MSMS.setCurrent(form);
		// The update reply is shown as raw text, with no status check.
		final HttpFetcher getter = new HttpFetcher(serverUrl, "&com=update&ver=" + appVersion);
		byte[] buffer = getter.fetch();
		if (buffer == null) {
			form.setTitle("Thong bao");
			form.setMessage(getter.getError().toString());
			MSMS.setCurrent(form);
			MSMS.getDisplay().vibrate(800);
		} else {
			String input = new String(buffer);
			form.setTitle("Ket qua");
			form.setMessage(input);
			MSMS.setCurrent(form);
		}
	}

	public static void sendSms(AccountRecord account, String to, String content, String sendAs) {
		final MessageForm form = new MessageForm("Dang ket noi...", "Vui long doi trong giay lat. Dang gui tin nhan...", SendMessageForm.getInstance());
		MSMS.setCurrent(form);

		final TimeAgo ta = new TimeAgo(account.getTimestamp());
		SendMessageForm.getInstance().getElapsedItem().setText(ta.toString() + "");
		account.timestamp = System.currentTimeMillis();

		final HttpFetcher getter;
		// Same cookie rule as checkAccount; both branches send the captcha, which is cleared once
		// the request is built, whichever branch ran.
		if (account.getCookies().length() > 5 && ta.getElapsedSeconds() < 1800) {
			getter = new HttpFetcher(serverUrl,
				"&com=send&service=" + account.getService().toLowerCase() +
				"&username=" + TextUtils.urlEncode(account.getUsername()) +
				"&password=" + TextUtils.urlEncode(account.getPassword()) +
				"&cookies=" + TextUtils.urlEncode(account.getCookies()) +
				"&captcha=" + TextUtils.urlEncode(account.getCaptcha()) + 
				"&phone=" + TextUtils.urlEncode(to) + 
				"&content=" + TextUtils.urlEncode(content) + 
				"&type=" + sendAs + 
				"&ver=" + appVersion
			);
		}else{
			getter = new HttpFetcher(serverUrl,
				"&com=send&service=" + account.getService().toLowerCase() +
				"&username=" + TextUtils.urlEncode(account.getUsername()) +
				"&password=" + TextUtils.urlEncode(account.getPassword()) +
				"&captcha=" + TextUtils.urlEncode(account.getCaptcha()) + 
				"&phone=" + TextUtils.urlEncode(to) + 
				"&content=" + TextUtils.urlEncode(content) + 
				"&type=" + sendAs + 
				"&ver=" + appVersion

			);
		}
		account.setCaptcha("");

		final byte[] buffer = getter.fetch();
		if (buffer == null) {
			form.setMessage(getter.getError().toString());
			MSMS.setCurrent(form);
			MSMS.getDisplay().vibrate(800);
		} else {
			
			final String response = new String(buffer);
			
			if (!ResponseHandler.isGsmsMessage(response)){
				form.setTitle("Thong bao");
				form.setMessage("XML Parsing Error");
				MSMS.setCurrent(form);
			} else if (response.startsWith("<gsms stat=\"ok\">")) {
				if (response.indexOf("<captcha>true</captcha>") > 0) {
					// The new cookies are stored on the account so the captcha request and a
					// following send within the time limit reuse them.
					final String cookies = TextUtils.extractTag("cookies", response);
					account.setCookies(cookies);
					final HttpFetcher getcapt = new HttpFetcher(serverUrl, "&com=captcha&service=" + account.getServiceKey() + "&cookies=" + TextUtils.urlEncode(account.getCookies()));
					final byte[] buffer2 = getcapt.fetch();
					if (buffer2 == null) {
						form.setMessage(getcapt.getError().toString());
						MSMS.setCurrent(form);
						MSMS.getDisplay().vibrate(800);
					} else {
						final Image img = Image.createImage(buffer2, 0, buffer2.length);
						final CaptchaForm cf = new CaptchaForm(account, img, SendMessageForm.getInstance());
						MSMS.setCurrent(cf);
						MSMS.getDisplay().vibrate(800);
					}
				} else {
					ResponseHandler.applyFields(account, response);
					SendMessageForm.getInstance().getCountItem().setText(account.getQuota());
					SendMessageForm.getInstance().getTimeItem().setText(account.getTime());
					// ta still measures the gap before this request, so this sets the same text as
					// at the start.
					SendMessageForm.getInstance().getElapsedItem().setText(ta.toString());
					
					form.setTitle("Ket qua");
					form.setMessage(TextUtils.extractTag("info", response));
					MSMS.setCurrent(form);
					MSMS.getDisplay().vibrate(800);
				}

			} else { // status is not "ok"
				form.setTitle("Ket qua");
				form.setMessage(TextUtils.extractTag("info", response));
				MSMS.setCurrent(form);
			}
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ei");
		serverUrl = "http://203.0.113.28/gsms/server/index.php";
		appVersion = "20100601";
	}

	/**
	 * Nulls both fields; staticClinitSuperClone restores them and must run before any request is
	 * built.
	 */
	public static void staticSuperCleaningRoutine() {
		serverUrl = null;
		appVersion = null;
	}
}
