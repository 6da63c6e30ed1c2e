package app.suggest;

import util.StringUtil;

/**
 * Equality compares the toString text, which covers key, title, type, provider id and ranking, but
 * not the subtitle.
 */
public class Suggestion {
    /** Suggestion type logged as {@code d}. */
    static final int DIRECTORY = 0;
    /** Suggestion type logged as {@code f}. */
    static public final int LOCAL = 1;
    /** Suggestion type of local favorites, logged as {@code c}. */
    static public final int FAV = 2;
    /** Suggestion type logged as {@code h}. */
    static public final int LOCAL_FAV = 3;
    /** Suggestion type logged as {@code r}. */
    static public final int CLOUD_SUGGESTION = 4;
    /** Suggestion type of flagged bookmarks, logged as {@code v}. */
    static public final int VCARD = 5;

	private String key;
	private String title;
	private String subtitle;
	private int type;
	private int providerId;
	private int ranking;
	
	/**
	 * Creates a fully populated suggestion entry.
	 *
	 * @param key the query string of the suggestion
	 * @param title the description; the key is used if it is empty
	 * @param subtitle optional secondary text, or {@code null}
	 * @param type one of the suggestion type constants such as {@link #LOCAL}
	 * @param providerId the id of the {@link app.suggest.SuggestProvider}
	 *                   that generated this entry
	 * @param ranking relative ranking used for ordering (lower is better)
	 */
	public Suggestion(String key, String title, String subtitle, int type, 
			int providerId, int ranking) {
		super();
		this.key = key;
		// An empty or missing title falls back to the key, so title is non-null whenever key is.
		this.title = StringUtil.isEmpty(title) ? key : title;
		this.subtitle = subtitle;
		this.type = type;
		this.providerId = providerId;
		this.ranking = ranking;
	}

	/**
	 * Compares the first (up to 20) characters of both terms, ignoring case.
	 * 
	 * @return true if either value is null or the leading characters are equal
	 */
	private boolean sameLeadingText(String term1, String term2) {
		if (term1 == null || term2 == null) {
			return true; //equal if either one is null
		} else {
			int length = Math.min(20, term1.length());
			int length2 = Math.min(20, term2.length());
			term1 = length < term1.length() ? term1.substring(0, length) : term1;
			term2 = length2 < term2.length() ? term2.substring(0, length2) : term2;
			return term1.equalsIgnoreCase(term2);
		} 
	}

	/**
	 *
	 * @return the id of the provider that produced this suggestion
	 */
	public int getProviderId() {
		return providerId;
	}

	/**
	 *
	 * Same query and description
	 *
	 * @param s suggestion to compare against
	 * @return {@code true} if the two suggestions are considered duplicates
	 */
	public boolean isDuplicate(Suggestion s) {
		// Both key and title must match. A null on either side counts as a match.
		return (sameLeadingText(this.getKey(), s.getKey())
				&& sameLeadingText(this.getTitle(), s.getTitle()));
	}

	/**
	 *
	 * Compares with toLowercase and trim
	 *
	 * @param query1 the candidate query string
	 * @return {@code true} if the key or description starts with the query
	 *         or contains it at a word start
	 */
	public boolean matches(String query1) {
		// query1 and key must not be null.
		query1 = query1.trim().toLowerCase();
		String boundaryQuery = " " + query1;
		String query2 = key.toLowerCase();
		String query3 = title.toLowerCase();
		return query2.startsWith(query1) || query3.startsWith(query1) ||
		    query2.indexOf(boundaryQuery) != -1 || query3.indexOf(boundaryQuery) != -1;
	}
	
	/**
	 * Gets the query string represented by this entry.
	 *
	 * @return the query string
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * Gets the description of this entry.
	 *
	 * @return the description
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Gets the secondary descriptive text of this entry, or {@code null}
	 * if none is set.
	 *
	 * @return the secondary text, or {@code null}
	 */
	public String getSubtitle() {
		return subtitle;
	}
	

	/**
	 * Returns the ranking of this entry.
	 *
	 * @return the ranking
	 */
	public int getRanking() {
		return ranking;
	}
	
	/**
	 * Returns a short symbol representing the type field.
	 * 
	 * Used for logging purposes.
	 */
	public String getTypeCode() {
		// Unknown types log as "d", the same code as DIRECTORY.
		String code = "d";
		switch (type) {
			case Suggestion.LOCAL:	
				code = "f";
				break;
				
			case Suggestion.DIRECTORY:
				code = "d";
				break;
				
			case Suggestion.CLOUD_SUGGESTION:
				code = "r";
				break;
				
			case Suggestion.VCARD:
				code = "v";
				break;
				
			case Suggestion.FAV:
				code = "c";
				break;
			case Suggestion.LOCAL_FAV:
				code = "h";
				break;
		}
		return code;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Suggestion) {
			Suggestion sec = (Suggestion) obj;
			return this.toString().equals(sec.toString()); 
		} else {
			return false;
		}
	}
	
	/** {@inheritDoc}
	 * Render print-friendly rendering of this suggestion.
	 */
	@Override
	public String toString() {
		return "query:" + key + 
			" description:" + title +
			" type:" + type +
			" providerId:" + providerId +
			" ranking:" + ranking;
	}

}
