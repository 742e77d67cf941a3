/*
 * Lets the player choose a country in two steps, first a letter and then a name filed under it.
 * keyPressed moves letterIndex over letters and countryIndex over the matching row of countries,
 * testing each key against the primary and alternate codes in the owner's config. Fire copies the
 * chosen name into the MIDlet's country field and sets the owner's screen as current.
 */
package game;

import core.GameConfig;

/**
 * Country choice before the score form: left/right pick a letter, up/down a country under it,
 * fire keeps the country and shows the form.
 */
final class CountryPicker {

	private final GameCanvas owner;
	/**
	 * letters and countries are parallel tables: countries[i] holds the names under letters[i], so
	 * both must keep 26 entries in the same order, empty rows included.
	 */
	String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	// at most 15 names a letter, as many as fit below the letter strip
	String[][] countries = {
			{ "AFGHANISTAN", "ALBANIA", "ALGERIA", "ANDORRA", "ANGOLA", "ARGENTINA", "ARMENIA",
					"AUSTRALIA", "AUSTRIA", "AZERBAIJAN" },
			{ "BAHAMAS", "BAHRAIN", "BANGLADESH", "BARBADOS", "BELARUS", "BELGIUM", "BELIZE", "BENIN",
					"BHUTAN", "BOLIVIA", "BOSNIA", "BOTSWANA", "BRAZIL", "BRUNEI", "BULGARIA" },
			{ "CAMBODIA", "CAMEROON", "CANADA", "CHAD", "CHILE", "CHINA", "COLOMBIA", "CONGO",
					"COSTA RICA", "CROATIA", "CUBA", "CYPRUS", "CZECH REPUBLIC" },
			{ "DENMARK", "DJIBOUTI", "DOMINICA", "DOMINICAN REPUBLIC" },
			{ "ECUADOR", "EGYPT", "EL SALVADOR", "ERITREA", "ESTONIA", "ETHIOPIA" },
			{ "FIJI", "FINLAND", "FRANCE" },
			{ "GABON", "GAMBIA", "GEORGIA", "GERMANY", "GHANA", "GREECE", "GRENADA", "GUATEMALA",
					"GUINEA", "GUYANA" },
			{ "HAITI", "HONDURAS", "HONG KONG", "HUNGARY" },
			{ "ICELAND", "INDIA", "INDONESIA", "IRAN", "IRAQ", "IRELAND", "ISRAEL", "ITALY" },
			{ "JAMAICA", "JAPAN", "JORDAN" },
			{ "KAZAKHSTAN", "KENYA", "KUWAIT", "KYRGYZSTAN" },
			{ "LAOS", "LATVIA", "LEBANON", "LESOTHO", "LIBERIA", "LIBYA", "LIECHTENSTEIN", "LITHUANIA",
					"LUXEMBOURG" },
			{ "MADAGASCAR", "MALAWI", "MALAYSIA", "MALDIVES", "MALI", "MALTA", "MAURITIUS", "MEXICO",
					"MOLDOVA", "MONACO", "MONGOLIA", "MOROCCO", "MOZAMBIQUE", "MYANMAR" },
			{ "NAMIBIA", "NEPAL", "NETHERLANDS", "NEW ZEALAND", "NICARAGUA", "NIGER", "NIGERIA", "NORWAY" },
			{ "OMAN" },
			{ "PAKISTAN", "PANAMA", "PARAGUAY", "PERU", "PHILIPPINES", "POLAND", "PORTUGAL" },
			{ "QATAR" },
			{ "ROMANIA", "RUSSIA", "RWANDA" },
			{ "SAUDI ARABIA", "SENEGAL", "SERBIA", "SINGAPORE", "SLOVAKIA", "SLOVENIA", "SOMALIA",
					"SOUTH AFRICA", "SOUTH KOREA", "SPAIN", "SRI LANKA", "SUDAN", "SWEDEN", "SWITZERLAND",
					"SYRIA" },
			{ "TAIWAN", "TAJIKISTAN", "TANZANIA", "THAILAND", "TOGO", "TONGA", "TRINIDAD", "TUNISIA",
					"TURKEY", "TURKMENISTAN" },
			{ "UGANDA", "UKRAINE", "UNITED ARAB EMIRATES", "UNITED KINGDOM", "UNITED STATES", "URUGUAY",
					"UZBEKISTAN" },
			{ "VANUATU", "VATICAN CITY", "VENEZUELA", "VIETNAM" },
			{},
			{},
			{ "YEMEN" },
			{ "ZAMBIA", "ZIMBABWE" } };
	/**
	 * letterIndex runs 0 to 25 over both tables; countryIndex indexes countries[letterIndex] and
	 * is set back to 0 on every change of letter.
	 */
	int letterIndex, countryIndex;

	CountryPicker(GameCanvas owner) {
		this.owner = owner;
	}

	final void keyPressed(int keyCode) {
		GameConfig config = owner.config;
		if (keyCode == config.keyLeft || keyCode == config.keyLeftAlt) {
			// Left stops at A rather than wrapping round to Z.
			if (letterIndex > 0) {
				letterIndex--;
				// The new letter's row may be shorter. For example, index 8 under C (COSTA RICA)
				// would be out of range under D, which has 4 names.
				countryIndex = 0;
			}
		} else if (keyCode == config.keyRight || keyCode == config.keyRightAlt) {
			// Right stops at Z rather than wrapping round to A.
			if (letterIndex < letters.length - 1) {
				letterIndex++;
				countryIndex = 0;
			}
		} else if (keyCode == config.keyUp || keyCode == config.keyUpAlt) {
			if (countryIndex > 0)
				countryIndex--;
		} else if (keyCode == config.keyDown || keyCode == config.keyDownAlt) {
			// The bound is length minus 1. M has 14 names, so down stops at index 13. For W or X
			// the bound is -1, so down does nothing and the index stays 0.
			if (countryIndex < countries[letterIndex].length - 1)
				countryIndex++;
		} else if (keyCode == config.keyFire || keyCode == config.keyFireAlt) {
			// W and X have no country to take
			if (countryIndex < countries[letterIndex].length) {
				// In the score test, right three times and left once give letter C (index 2), and
				// nine downs and one up give index 8, COSTA RICA.
				owner.midlet.country = countries[letterIndex][countryIndex];
				// Only a name that exists reaches this line. Picking an empty letter leaves the
				// picker showing and changes no field.
				owner.midlet.display.setCurrent(owner.screen);
			}
		}
	}
}
