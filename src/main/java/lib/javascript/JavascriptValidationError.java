package lib.javascript;

/**
 * One JSLint finding: the file, JSLint's reason, the line and character (from 1), and the
 * source line it was found on.
 */
public class JavascriptValidationError {
	/**
	 * Plain mutable bean: each field stays null or 0 until its setter is called, and no setter
	 * checks the value it is given.
	 */
	private String filename;
	private String message;
	private int line;
	private int character;
	private String evidence;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public int getCharacter() {
		return character;
	}

	public void setCharacter(int character) {
		this.character = character;
	}

	public String getEvidence() {
		return evidence;
	}

	public void setEvidence(String evidence) {
		this.evidence = evidence;
	}
}
