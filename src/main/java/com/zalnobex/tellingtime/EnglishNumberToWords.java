package com.zalnobex.tellingtime;

/**
 * Numbers in English words, each word with a space in front, e.g. 45 gives " forty five".
 */
public class EnglishNumberToWords {

	private static final String[] units = { "", " one", " two", " three", " four", " five", " six",
			" seven", " eight", " nine", " ten", " eleven", " twelve", " thirteen", " fourteen",
			" fifteen", " sixteen", " seventeen", " eighteen", " nineteen" };

	private static final String[] tens = { "", "", " twenty", " thirty", " forty", " fifty", " sixty",
			" seventy", " eighty", " ninety" };

	/**
	 * Words for 0 to 999; 0 gives "".
	 */
	public static String convertLessThanOneThousand(int number) {
		int rest = number % 100;
		String words = rest < 20 ? units[rest] : tens[rest / 10] + units[rest % 10];
		if (number < 100)
			return words;
		return units[number / 100] + " hundred" + words;
	}
}
