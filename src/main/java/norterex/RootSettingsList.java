package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository root settings that older versions kept in NorteRex's settings, by .git directory.
 */
public final class RootSettingsList {
	/** The legacy settings of one root. */
	public static final class Root {
		private final MergeType mergeType;

		Root( @Nullable MergeType mergeType ) {
			this.mergeType = mergeType;
		}

		@NotNull
		public Root getSettings() {
			return this;
		}

		@Nullable
		public MergeType getMergeType() {
			return mergeType;
		}
	}

	private final RootSettingsSource legacySource = new RootSettingsSource();
	private final Map<File, Root> repositoryMap = new HashMap<>();

	/** Adds the legacy settings read for a root. */
	public void add( @NotNull File gitDir, @Nullable MergeType mergeType ) {
		legacySource.add( gitDir );
		repositoryMap.put( gitDir, new Root( mergeType ) );
	}

	@NotNull
	public List<SettingsSource> getSources() {
		final List<SettingsSource> sources = new ArrayList<>();
		sources.add( legacySource );
		return sources;
	}

	@NotNull
	public Map<File, Root> getRepositoryMap() {
		return repositoryMap;
	}
}
