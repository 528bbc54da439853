/*
 * Loads spell dictionaries once, at construction, for each given language and for an optional
 * default file, then hands them out by language. A cache keyed by File, local to the constructor,
 * gives languages that name the same file one shared OpenOfficeSpellDictionary and lets the
 * default reuse one of them. Language dictionaries are parsed from the word file plus a sibling
 * .aff file when one exists. The default is built from in-memory streams, with its file handed to
 * the constructor separately. @SneakyThrows lets load failures escape the constructor as
 * undeclared checked exceptions.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import lombok.SneakyThrows;
import org.dts.spell.dictionary.OpenOfficeSpellDictionary;

final class SpellDictionaries {

    private static final Logger2 LOG = LoggerFactory.getLogger("sc.spellcheck");

    /**
     * Raw map from SpellLanguage to dictionary; getDictionary returns null for any language not
     * passed to the constructor.
     */
    private final Map dictionaries = new HashMap();
    private final OpenOfficeSpellDictionary defaultDictionary;

    public SpellDictionaries(List languages, File defaultDictionaryFile) {
        // Sharing happens only within one instance, because the cache is discarded when the
        // constructor returns.
        Map cache = new HashMap();

        for (SpellLanguage language : (List<SpellLanguage>)languages) {
            File dictionaryFile = language.getDictionaryFile();
            dictionaries.put(language, loadDictionary(dictionaryFile, cache));
        }

        // With a null file there is no default dictionary and getDefaultDictionary returns null.
        defaultDictionary = defaultDictionaryFile != null
                            ? createDictionary(defaultDictionaryFile, cache)
                            : null;
    }

    public OpenOfficeSpellDictionary getDictionary(SpellLanguage language) {
        return (OpenOfficeSpellDictionary)dictionaries.get(language);
    }

    public OpenOfficeSpellDictionary getDefaultDictionary() {
        return defaultDictionary;
    }

    @SneakyThrows
    private static OpenOfficeSpellDictionary loadDictionary(File dictionaryFile, Map cache) {

        // If two languages both name en.dic, the second call returns the first one's object
        // without opening the file again.
        if (cache.containsKey(dictionaryFile)) {
            return (OpenOfficeSpellDictionary)cache.get(dictionaryFile);
        }

        try (FileInputStream dictionaryStream = new FileInputStream(dictionaryFile)) {
            
            InputStream affixStream = null;

            // For /d/en_US.dic the affix file looked for is /d/en_US.aff.
            if (affFileOf(dictionaryFile).isFile()) {
                if (affFileOf(dictionaryFile).isFile()) {
                    affixStream = new FileInputStream(affFileOf(dictionaryFile));
                }
            } else {
                // no .aff file next to the dictionary: use a minimal affix definition
                affixStream = new ByteArrayInputStream("SET ISO8859-1".getBytes());
            }

            try {
                // Only a successfully parsed dictionary is cached, so a failing file is parsed
                // again by the next language that names it.
                OpenOfficeSpellDictionary dictionary = new OpenOfficeSpellDictionary(affixStream, dictionaryStream, null, false);
                cache.put(dictionaryFile, dictionary);
                return dictionary;
            } catch (PatternSyntaxException e) {
                LOG.error(e.getMessage(), e);
                throw new IOException(e.getMessage());
            } finally {
                // The affix stream is closed here and the dictionary stream by try-with-resources,
                // whether parsing succeeds or fails.
                if (affixStream != null) {
                    affixStream.close();
                }
            }
        }
    }

    @SneakyThrows
    private static OpenOfficeSpellDictionary createDictionary(File dictionaryFile, Map cache) {
        if (cache.containsKey(dictionaryFile)) {
            return (OpenOfficeSpellDictionary)cache.get(dictionaryFile);
        }

        // Neither stream is read from dictionaryFile; the file is passed only as the third
        // constructor argument.
        OpenOfficeSpellDictionary dictionary = new OpenOfficeSpellDictionary(
                new ByteArrayInputStream("SET ISO8859-1".getBytes()),
                new ByteArrayInputStream("1".getBytes()),
                dictionaryFile, false);
        cache.put(dictionaryFile, dictionary);
        return dictionary;
    }

    private static File affFileOf(File file) {
        String name = file.getName();
        int dotIndex = name.lastIndexOf('.');
        // Only the last dot is cut, so "de.utf8.dic" gives "de.utf8.aff", and a name without a dot
        // such as "words" gives "words.aff".
        String baseName = dotIndex != -1 ? name.substring(0, dotIndex) : name;
        return new File(file.getParent(), baseName + ".aff");
    }
}
