/*
 * Stand-in for signpost-core's oauth.signpost.http.HttpParameters as the app uses it: the app
 * builds against a variant of that class that also carries the files of a multipart post
 * (FileParameter, putFile, getFiles). This class takes the jar's place on the class path; it is
 * the same sorted multi-valued parameter map, plus the files.
 */
package oauth.signpost.http;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import oauth.signpost.OAuth;

public class HttpParameters implements Map<String, SortedSet<String>>, Serializable {
    private static final long serialVersionUID = 1L;

    /** A file part of a multipart post: its part name, file name, path and content type. */
    public static class FileParameter implements Serializable {
        private static final long serialVersionUID = 1L;
        public String key;
        public String name;
        public String path;
        public String fileType;
    }

    private final TreeMap<String, SortedSet<String>> map = new TreeMap<String, SortedSet<String>>();
    private Hashtable<String, FileParameter> files;

    public void putFile(String key, FileParameter file) {
        if (files == null) {
            files = new Hashtable<String, FileParameter>();
        }
        files.put(key, file);
    }

    /** The files put, or null when there are none. */
    public Hashtable<String, FileParameter> getFiles() {
        return files;
    }

    /** The parameters as an application/x-www-form-urlencoded body, UTF-8; null when empty. */
    public byte[] toBytes() {
        if (map.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, SortedSet<String>> entry : map.entrySet()) {
            for (String value : entry.getValue()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(OAuth.percentEncode(entry.getKey())).append('=').append(OAuth.percentEncode(value));
            }
        }
        return sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public SortedSet<String> put(String key, SortedSet<String> values) {
        return map.put(key, values);
    }

    public SortedSet<String> put(String key, SortedSet<String> values, boolean percentEncode) {
        if (!percentEncode) {
            return put(key, values);
        }
        remove(key);
        for (String value : values) {
            put(key, value, true);
        }
        return get(key);
    }

    public String put(String key, String value) {
        return put(key, value, false);
    }

    /** Adds a value to the key's set; null values are stored as empty. */
    public String put(String key, String value, boolean percentEncode) {
        if (percentEncode) {
            key = OAuth.percentEncode(key);
        }
        SortedSet<String> values = map.get(key);
        if (values == null) {
            values = new TreeSet<String>();
            map.put(key, values);
        }
        if (value != null) {
            value = percentEncode ? OAuth.percentEncode(value) : value;
            values.add(value);
        }
        return value;
    }

    public String putNull(String key, String nullString) {
        return put(key, nullString);
    }

    public void putAll(Map<? extends String, ? extends SortedSet<String>> m) {
        map.putAll(m);
    }

    public void putAll(Map<? extends String, ? extends SortedSet<String>> m, boolean percentEncode) {
        for (Map.Entry<? extends String, ? extends SortedSet<String>> entry : m.entrySet()) {
            put(entry.getKey(), entry.getValue(), percentEncode);
        }
    }

    public void putAll(String[] keyValuePairs, boolean percentEncode) {
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            put(keyValuePairs[i], keyValuePairs[i + 1], percentEncode);
        }
    }

    public void putMap(Map<String, List<String>> m) {
        for (Map.Entry<String, List<String>> entry : m.entrySet()) {
            for (String value : entry.getValue()) {
                put(entry.getKey(), value);
            }
        }
    }

    public SortedSet<String> get(Object key) {
        return map.get(key);
    }

    public String getFirst(Object key) {
        return getFirst(key, false);
    }

    public String getFirst(Object key, boolean percentDecode) {
        SortedSet<String> values = map.get(key);
        if (values == null || values.isEmpty()) {
            return null;
        }
        return percentDecode ? OAuth.percentDecode(values.first()) : values.first();
    }

    /** key=value for each of the key's values, joined by &amp;; the values as stored. */
    public String getAsQueryString(Object key) {
        return getAsQueryString(key, true);
    }

    public String getAsQueryString(Object key, boolean percentEncode) {
        String name = percentEncode ? OAuth.percentEncode((String) key) : (String) key;
        SortedSet<String> values = map.get(key);
        if (values == null || values.isEmpty()) {
            return name + "=";
        }
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(name).append('=').append(value);
        }
        return sb.toString();
    }

    public String getAsHeaderElement(String key) {
        String value = getFirst(key);
        return value == null ? null : key + "=\"" + value + "\"";
    }

    /** The parameters whose names start with oauth_ or are x_oauth_ ones. */
    public HttpParameters getOAuthParameters() {
        HttpParameters oauthParams = new HttpParameters();
        for (Map.Entry<String, SortedSet<String>> entry : map.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("oauth_") || key.startsWith("x_oauth_")) {
                oauthParams.put(key, entry.getValue());
            }
        }
        return oauthParams;
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        for (SortedSet<String> values : map.values()) {
            if (values.contains(value)) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        int count = 0;
        for (SortedSet<String> values : map.values()) {
            count += values.size();
        }
        return count;
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public void clear() {
        map.clear();
    }

    public SortedSet<String> remove(Object key) {
        return map.remove(key);
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public Collection<SortedSet<String>> values() {
        return map.values();
    }

    public Set<Map.Entry<String, SortedSet<String>>> entrySet() {
        return map.entrySet();
    }
}
