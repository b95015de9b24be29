package com.calletra.mobile.sonhoo.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the XML reply of the UnionPay payment plugin, e.g.
 * &lt;upomp&gt;...&lt;respCode&gt;0000&lt;/respCode&gt;...&lt;/upomp&gt;. "0000" means paid.
 */
public class PaymentXmlHandler extends DefaultHandler {
	private final PaymentResult result = new PaymentResult();
	private final StringBuilder text = new StringBuilder();

	public PaymentResult getResult() {
		return result;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName != null && localName.length() > 0 ? localName : qName;
		if ("respCode".equals(name)) {
			result.respCode = text.toString().trim();
		}
		text.setLength(0);
	}

	/** The parsed reply; respCode is "" when the reply has none. */
	public static class PaymentResult {
		private String respCode = "";

		public String getRespCode() {
			return respCode;
		}
	}
}
