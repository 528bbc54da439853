package norterex;

/** How a renamed or copied file matched its source: the source path and the similarity score (0..1). */
final class ChangeStats {
	private final String path;
	private final double score;

	ChangeStats(String path, double score) {
		this.path = path;
		this.score = score;
	}

	public String getPath() {
		return path;
	}

	public double getScore() {
		return score;
	}
}
