/*
 * Routes XML text into a LyricsResult according to the HEAD, BODY or SONG element opened most
 * recently. The text of each element is copied, by element name, onto the head record, onto the
 * result itself or onto its song record.
 */
package jp.co.zennedor.lyrimokit;

class LyricsXmlParser extends AbstractXmlParser {
	
	public enum ParsePosition {
		HEAD,
		BODY,
		SONG
	}
	
	private LyricsResult result = new LyricsResult();
	private ParsePosition pos;
	
	public LyricsXmlParser() {}

	@Override
	public boolean onStartTag(String localName) throws RestXmlParseError {
		try {
			// Only tags named HEAD, BODY or SONG, in any case, change the position. Any other tag
			// keeps the current position.
			this.pos = ParsePosition.valueOf(localName.toUpperCase());
        } catch (IllegalArgumentException e) {
            
        }
		return false;
	}

	@Override
	public boolean onText(String localName, String text)
			throws RestXmlParseError {
		// Text that comes before the first recognised tag is ignored.
		if (this.pos == null) {
			return false;
		}
		switch (this.pos) {
		case HEAD:
			copyProperty(this.result.getHead(), localName, text);
			break;
		case BODY:
			copyProperty(this.result, localName, text);
			break;
		case SONG:
			copyProperty(this.result.getSong(), localName, text);
			break;
		default:
			break;
		
		}
		return false;
	}

	@Override
	public boolean onEndTag(String localName) throws RestXmlParseError {
		// An unrecognised end tag falls back to BODY here, which the switch below ignores. Only
		// the end of SONG returns routing to BODY; the end of HEAD leaves routing unchanged.
		ParsePosition pos = ParsePosition.BODY;
        try {
            pos = ParsePosition.valueOf(localName.toUpperCase());
        } catch (IllegalArgumentException e) {
            
        }

        switch (pos) {
            case SONG:
            	this.pos = ParsePosition.BODY;
                break;
        }
		return false;
	}

	@Override
	public RestResult getResult() {
		return this.result;
	}

}
