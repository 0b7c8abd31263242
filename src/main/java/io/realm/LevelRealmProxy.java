/*
 * Stores Level objects in a Realm table with sixteen nullable string columns, and converts them to
 * and from JSON, plain objects and rows. Instances are managed proxies: realm$injectObjectContext
 * binds each one to a Realm, a row and a LevelColumnInfo holding column indexes, and every
 * accessor then reads or writes that row directly. Static helpers turn JSON objects, JSON streams
 * and plain Level instances into rows, and createDetachedCopy turns a row back into a plain Level.
 * The copy and insert helpers record each source object against its row in a caller-supplied map,
 * which the copies and batch inserts check to skip objects already handled. Equality and hashing
 * follow where the row lives, not the values it holds.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.soltarix.mktv.home.model.Level;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Level so the proxy can be used wherever a Level is expected, and overrides the realmGet$
 * and realmSet$ accessors so they go through the bound row instead of Java fields.
 */
public class LevelRealmProxy extends Level
        implements RealmObjectProxy, LevelRealmProxyInterface {

    /**
     * Built once when the class loads. It runs before the static block below but never reads
     * FIELD_NAMES, so the order of the two static initialisers does not matter.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Property names in the same order as the schema properties and the LevelColumnInfo index
     * fields. It is shared by every caller of getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("level");
        fieldNames.add("experience");
        fieldNames.add("wealth_level");
        fieldNames.add("wealth_experience");
        fieldNames.add("lv_tag");
        fieldNames.add("lv_color");
        fieldNames.add("lv_notice");
        fieldNames.add("lv_notice_desc");
        fieldNames.add("wealth_lv_notice");
        fieldNames.add("wealth_lv_notice_desc");
        fieldNames.add("wealth_has_lv_tag");
        fieldNames.add("wealth_has_title");
        fieldNames.add("wealth_has_priority");
        fieldNames.add("wealth_has_enter");
        fieldNames.add("wealth_has_gold");
        fieldNames.add("charm_value");
        // Wrapping the list makes it read-only, so a caller of getFieldNames that tries to add or
        // remove a name gets UnsupportedOperationException and the shared list is not changed.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indexes for this proxy's table, taken from the object context. Every accessor reads
     * its index from here, so it must be set before any accessor runs.
     */
    private LevelColumnInfo columnInfo;
    /**
     * Holds the Realm, the row, the default-value flag and the excluded fields for this instance.
     * It stays null until realm$injectObjectContext assigns it, and that null check is what keeps
     * the method from binding twice.
     */
    private ProxyState<Level> proxyState;

    /**
     * Package-private, so instances are only made from inside io.realm. The body uses proxyState,
     * so the state must already be injected when it runs. Marking construction finished moves
     * every setter from the default-value path to the normal row-write path.
     */
    LevelRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Once bound, a proxy keeps its first Realm and row; later calls return without reading
        // the context again.
        if (this.proxyState != null) {
            return;
        }
        // The context carries the Realm, row, column info and flags prepared for the object now
        // being created. It is read once here and its values are copied into this proxy's own
        // fields.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast requires the context's column info to be a LevelColumnInfo; a context prepared
        // for another model class would throw ClassCastException here.
        this.columnInfo = (LevelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Level>(this);
        // Each value is copied out of the context at bind time, so a context reused for the next
        // object later does not affect this proxy.
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$level() {
        // checkIfValid throws when this Realm instance can no longer be used, for example after it
        // is closed or when it is used from another thread. A stale proxy therefore fails before
        // it touches the row.
        proxyState.getRealm$realm().checkIfValid();
        // Reads the column at levelIndex of the bound row. The column is nullable, so an unset or
        // cleared cell comes back as null, not as an empty string.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.levelIndex);
    }

    /**
     * Writes the level column. While the proxy is still being built, the write goes through the
     * table as a default value; afterwards it goes through the row.
     */
    @Override
    public void realmSet$level(String value) {
        // Construction phase: setter calls made before the constructor has marked construction
        // finished land in this branch.
        if (proxyState.isUnderConstruction()) {
            // If the context refuses defaults, construction-time assignments are dropped so they
            // cannot overwrite the row. copy passes false to createObjectInternal for this flag,
            // while createOrUpdateUsingJsonObject passes true.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The row is addressed through its table and index here because the table setters take
            // the extra trailing flag (true below) that the row setters after construction do not
            // take.
            final Row row = proxyState.getRow$realm();
            // Null must go through setNull, because the string setters in this method are only
            // ever given non-null values.
            if (value == null) {
                row.getTable().setNull(columnInfo.levelIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.levelIndex, row.getIndex(), value, true);
                return;
            }
        }
        // After construction, every write checks validity first, so a closed Realm or a call from
        // the wrong thread throws instead of writing.
        proxyState.getRealm$realm().checkIfValid();
        // The schema declares the column nullable (isRequired false), so storing null is allowed
        // and is different from storing an empty string.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.levelIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.levelIndex, value);
            return;
        }
    }

    /**
     * Returns the experience cell of the bound row after the same validity check as
     * realmGet$level. A null cell comes back as null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$experience() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.experienceIndex);
    }

    /**
     * Writes experience. createOrUpdateUsingJsonObject and copy reach it on managed proxies, and
     * it follows the same construction-phase and row-phase split as realmSet$level.
     */
    @Override
    public void realmSet$experience(String value) {
        // If this write comes during construction with defaults refused, it is silently ignored,
        // so copy's values are the only ones that reach the column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.experienceIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.experienceIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.experienceIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.experienceIndex, value);
            return;
        }
    }

    /**
     * Returns the wealth_level cell as stored text; no parsing happens, so "07" reads back as
     * "07".
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$wealth_level() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.wealth_levelIndex);
    }

    /**
     * Writes wealth_level to the column at wealth_levelIndex. A null argument clears the cell,
     * both during construction and after it.
     */
    @Override
    public void realmSet$wealth_level(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wealth_levelIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.wealth_levelIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wealth_levelIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.wealth_levelIndex, value);
            return;
        }
    }

    /**
     * Reads wealth_experience for the bound row. It throws from checkIfValid rather than returning
     * stale data when the Realm is unusable.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$wealth_experience() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.wealth_experienceIndex);
    }

    /**
     * Writes wealth_experience. During construction it uses the table-level setter on the row's
     * own index, afterwards the row setter.
     */
    @Override
    public void realmSet$wealth_experience(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wealth_experienceIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.wealth_experienceIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wealth_experienceIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.wealth_experienceIndex, value);
            return;
        }
    }

    /**
     * Returns the lv_tag cell of the bound row, or null when the column holds null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$lv_tag() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lv_tagIndex);
    }

    /**
     * Writes lv_tag. A default value is accepted only while the proxy is under construction and
     * the context allows defaults; otherwise that early write is dropped.
     */
    @Override
    public void realmSet$lv_tag(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lv_tagIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.lv_tagIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lv_tagIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.lv_tagIndex, value);
            return;
        }
    }

    /**
     * Reads lv_color as a plain string column. The schema puts no format rule on it, so any text
     * that was stored comes back unchanged.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$lv_color() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lv_colorIndex);
    }

    /**
     * Writes lv_color to the column at lv_colorIndex, clearing it with setNull when the argument
     * is null.
     */
    @Override
    public void realmSet$lv_color(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lv_colorIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.lv_colorIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lv_colorIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.lv_colorIndex, value);
            return;
        }
    }

    /**
     * Returns the lv_notice cell of the bound row after checking that the Realm is still usable.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$lv_notice() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lv_noticeIndex);
    }

    /**
     * Writes lv_notice. An empty string is stored as an empty string; only a null argument
     * produces a null cell.
     */
    @Override
    public void realmSet$lv_notice(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lv_noticeIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.lv_noticeIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lv_noticeIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.lv_noticeIndex, value);
            return;
        }
    }

    /**
     * Reads lv_notice_desc from the column at lv_notice_descIndex of the bound row.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$lv_notice_desc() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lv_notice_descIndex);
    }

    /**
     * Writes lv_notice_desc. Once construction has finished, the write requires a valid Realm and
     * goes straight to the bound row.
     */
    @Override
    public void realmSet$lv_notice_desc(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lv_notice_descIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.lv_notice_descIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lv_notice_descIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.lv_notice_descIndex, value);
            return;
        }
    }

    /**
     * Returns the wealth_lv_notice cell, or null for a null cell.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$wealth_lv_notice() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.wealth_lv_noticeIndex);
    }

    /**
     * Writes wealth_lv_notice, using the table setter with its default flag during construction
     * and the row setter afterwards.
     */
    @Override
    public void realmSet$wealth_lv_notice(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wealth_lv_noticeIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.wealth_lv_noticeIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wealth_lv_noticeIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.wealth_lv_noticeIndex, value);
            return;
        }
    }

    /**
     * Reads wealth_lv_notice_desc after the validity check. The cast on getString's result changes
     * nothing at run time.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$wealth_lv_notice_desc() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.wealth_lv_notice_descIndex);
    }

    /**
     * Writes wealth_lv_notice_desc. A null argument clears the cell on both paths.
     */
    @Override
    public void realmSet$wealth_lv_notice_desc(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wealth_lv_notice_descIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.wealth_lv_notice_descIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wealth_lv_notice_descIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.wealth_lv_notice_descIndex, value);
            return;
        }
    }

    /**
     * Returns wealth_has_lv_tag exactly as stored; the column is a string, so a value such as "1"
     * is not turned into a boolean here.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$wealth_has_lv_tag() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.wealth_has_lv_tagIndex);
    }

    /**
     * Writes wealth_has_lv_tag as text, so callers must pass whatever string form they expect to
     * read back later.
     */
    @Override
    public void realmSet$wealth_has_lv_tag(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wealth_has_lv_tagIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.wealth_has_lv_tagIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wealth_has_lv_tagIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.wealth_has_lv_tagIndex, value);
            return;
        }
    }

    /**
     * Reads the wealth_has_title string cell of the bound row; a null cell gives null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$wealth_has_title() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.wealth_has_titleIndex);
    }

    /**
     * Writes wealth_has_title. Construction-phase writes go in as defaults and are dropped if the
     * context refuses defaults.
     */
    @Override
    public void realmSet$wealth_has_title(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wealth_has_titleIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.wealth_has_titleIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wealth_has_titleIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.wealth_has_titleIndex, value);
            return;
        }
    }

    /**
     * Returns the wealth_has_priority cell as stored text.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$wealth_has_priority() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.wealth_has_priorityIndex);
    }

    /**
     * Writes wealth_has_priority to the column at wealth_has_priorityIndex, with the same null and
     * construction handling as the other setters.
     */
    @Override
    public void realmSet$wealth_has_priority(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wealth_has_priorityIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.wealth_has_priorityIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wealth_has_priorityIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.wealth_has_priorityIndex, value);
            return;
        }
    }

    /**
     * Reads wealth_has_enter from the bound row after checking that the Realm is valid.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$wealth_has_enter() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.wealth_has_enterIndex);
    }

    /**
     * Writes wealth_has_enter. Setting it after the Realm is closed throws from checkIfValid
     * instead of writing.
     */
    @Override
    public void realmSet$wealth_has_enter(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wealth_has_enterIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.wealth_has_enterIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wealth_has_enterIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.wealth_has_enterIndex, value);
            return;
        }
    }

    /**
     * Returns the wealth_has_gold cell as stored text, or null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$wealth_has_gold() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.wealth_has_goldIndex);
    }

    /**
     * Writes wealth_has_gold. A null argument stores null instead of being skipped, unlike insert,
     * which skips null values.
     */
    @Override
    public void realmSet$wealth_has_gold(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wealth_has_goldIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.wealth_has_goldIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wealth_has_goldIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.wealth_has_goldIndex, value);
            return;
        }
    }

    /**
     * Reads charm_value, the last of the sixteen columns, from the bound row.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$charm_value() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.charm_valueIndex);
    }

    /**
     * Writes charm_value. Like every other column it is a nullable string, so numeric-looking
     * input is kept as text.
     */
    @Override
    public void realmSet$charm_value(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.charm_valueIndex, row.getIndex(), true);
                return;
            } else {
                row.getTable().setString(columnInfo.charm_valueIndex, row.getIndex(), value, true);
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.charm_valueIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.charm_valueIndex, value);
            return;
        }
    }

    /**
     * Describes the table this class expects: an object schema named Level with sixteen string
     * properties, in the same order as FIELD_NAMES.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Level");
        // The three false flags mean no primary key, no index and not required. That is why every
        // column accepts null and why no helper here looks up rows by key.
        builder.addPersistedProperty("level", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("experience", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("wealth_level", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("wealth_experience", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("lv_tag", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("lv_color", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("lv_notice", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("lv_notice_desc", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("wealth_lv_notice", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("wealth_lv_notice_desc", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("wealth_has_lv_tag", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("wealth_has_title", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("wealth_has_priority", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("wealth_has_enter", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("wealth_has_gold", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("charm_value", RealmFieldType.STRING, false, false, false);
        // The built schema is stored in expectedObjectSchemaInfo at class load and handed out by
        // getExpectedObjectSchemaInfo.
        return builder.build();
    }

    /**
     * Returns the same schema instance on every call; it is built once, not per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates the column index map for an opened schema. It throws if the schema has no Level
     * object schema, because the constructor looks it up by name.
     */
    public static LevelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new LevelColumnInfo(schemaInfo);
    }

    /**
     * Table name in storage: the class name Level with the class_ prefix. It must match the name
     * under which the Level table is stored.
     */
    public static String getTableName() {
        return "class_Level";
    }

    /**
     * Returns the read-only shared list, so callers do not get their own copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static Level createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // An empty exclusion list means no property is left out when the object is created.
        final List<String> excludeFields = Collections.emptyList();
        // Creates the managed row first, with acceptDefaultValue true, so construction-time setter
        // calls write through as defaults. Each JSON key below then overwrites its own column.
        Level obj = realm.createObjectInternal(Level.class, true, excludeFields);

        // All later writes go through the proxy's setters, so each one runs the validity check and
        // the null handling of realmSet$level and its siblings.
        final LevelRealmProxyInterface objProxy = (LevelRealmProxyInterface) obj;
        // A missing key leaves its column as created; a key present with JSON null stores null.
        // Example: {"level":"3","lv_color":null} sets level to "3" and lv_color to null, and
        // leaves the other fourteen columns untouched.
        if (json.has("level")) {
            if (json.isNull("level")) {
                objProxy.realmSet$level(null);
            } else {
                // Keys are handled in a fixed order. If getString throws JSONException part-way
                // through, the exception reaches the caller after the earlier columns have already
                // been written to the new row.
                objProxy.realmSet$level((String) json.getString("level"));
            }
        }
        // Same present, null or string rule as for level. has() matches key names exactly, so a
        // key that differs only in case is ignored.
        if (json.has("experience")) {
            if (json.isNull("experience")) {
                objProxy.realmSet$experience(null);
            } else {
                objProxy.realmSet$experience((String) json.getString("experience"));
            }
        }
        if (json.has("wealth_level")) {
            if (json.isNull("wealth_level")) {
                objProxy.realmSet$wealth_level(null);
            } else {
                objProxy.realmSet$wealth_level((String) json.getString("wealth_level"));
            }
        }
        if (json.has("wealth_experience")) {
            if (json.isNull("wealth_experience")) {
                objProxy.realmSet$wealth_experience(null);
            } else {
                objProxy.realmSet$wealth_experience((String) json.getString("wealth_experience"));
            }
        }
        if (json.has("lv_tag")) {
            if (json.isNull("lv_tag")) {
                objProxy.realmSet$lv_tag(null);
            } else {
                objProxy.realmSet$lv_tag((String) json.getString("lv_tag"));
            }
        }
        if (json.has("lv_color")) {
            if (json.isNull("lv_color")) {
                objProxy.realmSet$lv_color(null);
            } else {
                objProxy.realmSet$lv_color((String) json.getString("lv_color"));
            }
        }
        if (json.has("lv_notice")) {
            if (json.isNull("lv_notice")) {
                objProxy.realmSet$lv_notice(null);
            } else {
                objProxy.realmSet$lv_notice((String) json.getString("lv_notice"));
            }
        }
        if (json.has("lv_notice_desc")) {
            if (json.isNull("lv_notice_desc")) {
                objProxy.realmSet$lv_notice_desc(null);
            } else {
                objProxy.realmSet$lv_notice_desc((String) json.getString("lv_notice_desc"));
            }
        }
        if (json.has("wealth_lv_notice")) {
            if (json.isNull("wealth_lv_notice")) {
                objProxy.realmSet$wealth_lv_notice(null);
            } else {
                objProxy.realmSet$wealth_lv_notice((String) json.getString("wealth_lv_notice"));
            }
        }
        if (json.has("wealth_lv_notice_desc")) {
            if (json.isNull("wealth_lv_notice_desc")) {
                objProxy.realmSet$wealth_lv_notice_desc(null);
            } else {
                objProxy.realmSet$wealth_lv_notice_desc((String) json.getString("wealth_lv_notice_desc"));
            }
        }
        if (json.has("wealth_has_lv_tag")) {
            if (json.isNull("wealth_has_lv_tag")) {
                objProxy.realmSet$wealth_has_lv_tag(null);
            } else {
                objProxy.realmSet$wealth_has_lv_tag((String) json.getString("wealth_has_lv_tag"));
            }
        }
        if (json.has("wealth_has_title")) {
            if (json.isNull("wealth_has_title")) {
                objProxy.realmSet$wealth_has_title(null);
            } else {
                objProxy.realmSet$wealth_has_title((String) json.getString("wealth_has_title"));
            }
        }
        if (json.has("wealth_has_priority")) {
            if (json.isNull("wealth_has_priority")) {
                objProxy.realmSet$wealth_has_priority(null);
            } else {
                objProxy.realmSet$wealth_has_priority((String) json.getString("wealth_has_priority"));
            }
        }
        if (json.has("wealth_has_enter")) {
            if (json.isNull("wealth_has_enter")) {
                objProxy.realmSet$wealth_has_enter(null);
            } else {
                objProxy.realmSet$wealth_has_enter((String) json.getString("wealth_has_enter"));
            }
        }
        if (json.has("wealth_has_gold")) {
            if (json.isNull("wealth_has_gold")) {
                objProxy.realmSet$wealth_has_gold(null);
            } else {
                objProxy.realmSet$wealth_has_gold((String) json.getString("wealth_has_gold"));
            }
        }
        // charm_value is the last key checked. Keys in the JSON that are not property names are
        // never read.
        if (json.has("charm_value")) {
            if (json.isNull("charm_value")) {
                objProxy.realmSet$charm_value(null);
            } else {
                objProxy.realmSet$charm_value((String) json.getString("charm_value"));
            }
        }
        // Returns the managed proxy itself, so later setter calls on the result write to the Realm
        // rather than to a standalone copy.
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(11)
    public static Level createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Builds a standalone Level first. Nothing reaches the Realm until copyToRealm at the end,
        // so a parse error part-way through leaves no row created by this method.
        Level obj = new Level();
        final LevelRealmProxyInterface objProxy = (LevelRealmProxyInterface) obj;
        // The reader must be positioned at an object; beginObject throws IOException or
        // IllegalStateException otherwise.
        reader.beginObject();
        // Members are applied in stream order. If a key appears twice, both values are applied and
        // the later one wins.
        while (reader.hasNext()) {
            // Names are compared with equals, so matching is exact and case-sensitive, just as in
            // the JSONObject path.
            String name = reader.nextName();
            if (name.equals("level")) {
                // peek decides between a value and null without consuming the token. nextString
                // also accepts a number token and returns its text, so 12 becomes "12".
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$level((String) reader.nextString());
                } else {
                    // The null token must be consumed before setting null; otherwise the next
                    // nextName would meet a value instead of a name and throw.
                    reader.skipValue();
                    objProxy.realmSet$level(null);
                }
            } else if (name.equals("experience")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$experience((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$experience(null);
                }
            } else if (name.equals("wealth_level")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wealth_level((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wealth_level(null);
                }
            } else if (name.equals("wealth_experience")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wealth_experience((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wealth_experience(null);
                }
            } else if (name.equals("lv_tag")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$lv_tag((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$lv_tag(null);
                }
            } else if (name.equals("lv_color")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$lv_color((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$lv_color(null);
                }
            } else if (name.equals("lv_notice")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$lv_notice((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$lv_notice(null);
                }
            } else if (name.equals("lv_notice_desc")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$lv_notice_desc((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$lv_notice_desc(null);
                }
            } else if (name.equals("wealth_lv_notice")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wealth_lv_notice((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wealth_lv_notice(null);
                }
            } else if (name.equals("wealth_lv_notice_desc")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wealth_lv_notice_desc((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wealth_lv_notice_desc(null);
                }
            } else if (name.equals("wealth_has_lv_tag")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wealth_has_lv_tag((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wealth_has_lv_tag(null);
                }
            } else if (name.equals("wealth_has_title")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wealth_has_title((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wealth_has_title(null);
                }
            } else if (name.equals("wealth_has_priority")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wealth_has_priority((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wealth_has_priority(null);
                }
            } else if (name.equals("wealth_has_enter")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wealth_has_enter((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wealth_has_enter(null);
                }
            } else if (name.equals("wealth_has_gold")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wealth_has_gold((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wealth_has_gold(null);
                }
            } else if (name.equals("charm_value")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$charm_value((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$charm_value(null);
                }
            } else {
                // Unknown keys are skipped whole, including any nested object or array under them,
                // so parsing can go on.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so the reader ends just past this object and a caller can
        // keep reading an enclosing array.
        reader.endObject();
        // copyToRealm stores the standalone object in a new row and returns the managed instance,
        // which is what the caller receives.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Level for the given object, copying it into this Realm only when it is not
     * already managed there.
     */
    public static Level copyOrUpdate(Realm realm, Level object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Only managed objects have a non-null Realm in their proxy state; standalone Level
        // instances skip this block and fall through to the copy.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // A managed object belongs to its Realm's thread, so an object from a Realm on another
            // thread is rejected with IllegalArgumentException instead of being read.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // The same file path means the object already lives in the target Realm, so it is
            // returned as is, without a copy or a cache lookup.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to proxies already made during this copy operation. A hit
        // returns that proxy, so one source never gives two rows.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Level) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Makes a new managed row and fills all sixteen columns from the source. The caller provides
     * the cache, and it must be the same map for the whole operation to keep one row per source.
     */
    public static Level copy(Realm realm, Level newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Checked again here because copy can also be called directly, not only through
        // copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Level) cachedRealmObject;
        } else {
            // acceptDefaultValue is false, so construction-time setter calls on the new proxy are
            // ignored and every column ends up with exactly the source values copied below.
            Level realmObject = realm.createObjectInternal(Level.class, false, Collections.<String>emptyList());
            // Registered before any field is copied, so a nested call that meets the same source
            // during this copy finds this proxy instead of making another row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            LevelRealmProxyInterface realmObjectSource = (LevelRealmProxyInterface) newObject;
            LevelRealmProxyInterface realmObjectCopy = (LevelRealmProxyInterface) realmObject;

            // Each value is read through the source's getter and written through the new proxy's
            // setter. Construction has finished by now, so the setters take the row path with its
            // validity check.
            realmObjectCopy.realmSet$level(realmObjectSource.realmGet$level());
            realmObjectCopy.realmSet$experience(realmObjectSource.realmGet$experience());
            realmObjectCopy.realmSet$wealth_level(realmObjectSource.realmGet$wealth_level());
            realmObjectCopy.realmSet$wealth_experience(realmObjectSource.realmGet$wealth_experience());
            realmObjectCopy.realmSet$lv_tag(realmObjectSource.realmGet$lv_tag());
            realmObjectCopy.realmSet$lv_color(realmObjectSource.realmGet$lv_color());
            realmObjectCopy.realmSet$lv_notice(realmObjectSource.realmGet$lv_notice());
            realmObjectCopy.realmSet$lv_notice_desc(realmObjectSource.realmGet$lv_notice_desc());
            realmObjectCopy.realmSet$wealth_lv_notice(realmObjectSource.realmGet$wealth_lv_notice());
            realmObjectCopy.realmSet$wealth_lv_notice_desc(realmObjectSource.realmGet$wealth_lv_notice_desc());
            realmObjectCopy.realmSet$wealth_has_lv_tag(realmObjectSource.realmGet$wealth_has_lv_tag());
            realmObjectCopy.realmSet$wealth_has_title(realmObjectSource.realmGet$wealth_has_title());
            realmObjectCopy.realmSet$wealth_has_priority(realmObjectSource.realmGet$wealth_has_priority());
            realmObjectCopy.realmSet$wealth_has_enter(realmObjectSource.realmGet$wealth_has_enter());
            realmObjectCopy.realmSet$wealth_has_gold(realmObjectSource.realmGet$wealth_has_gold());
            realmObjectCopy.realmSet$charm_value(realmObjectSource.realmGet$charm_value());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table with native calls, without making a proxy, and
     * returns the row index it used.
     */
    public static long insert(Realm realm, Level object, Map<RealmModel, Long> cache) {
        // Fast path: an object already managed by a Realm at this file path is not inserted again.
        // Its existing row index is returned and the cache is left untouched.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // Table, native pointer and column indexes are looked up once per call and then reused for
        // all sixteen column writes.
        Table table = realm.getTable(Level.class);
        long tableNativePtr = table.getNativePtr();
        LevelColumnInfo columnInfo = (LevelColumnInfo) realm.getSchema().getColumnInfo(Level.class);
        // The row is created and recorded in the cache before any column is written, so the cache
        // already has its index if a later write throws.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$level = ((LevelRealmProxyInterface)object).realmGet$level();
        // Null values are skipped, not written, so those cells keep whatever the new row starts
        // with. The final false marks a normal write, unlike the true the setters pass during
        // construction.
        if (realmGet$level != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.levelIndex, rowIndex, realmGet$level, false);
        }
        String realmGet$experience = ((LevelRealmProxyInterface)object).realmGet$experience();
        if (realmGet$experience != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.experienceIndex, rowIndex, realmGet$experience, false);
        }
        String realmGet$wealth_level = ((LevelRealmProxyInterface)object).realmGet$wealth_level();
        if (realmGet$wealth_level != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_levelIndex, rowIndex, realmGet$wealth_level, false);
        }
        String realmGet$wealth_experience = ((LevelRealmProxyInterface)object).realmGet$wealth_experience();
        if (realmGet$wealth_experience != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_experienceIndex, rowIndex, realmGet$wealth_experience, false);
        }
        String realmGet$lv_tag = ((LevelRealmProxyInterface)object).realmGet$lv_tag();
        if (realmGet$lv_tag != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lv_tagIndex, rowIndex, realmGet$lv_tag, false);
        }
        String realmGet$lv_color = ((LevelRealmProxyInterface)object).realmGet$lv_color();
        if (realmGet$lv_color != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lv_colorIndex, rowIndex, realmGet$lv_color, false);
        }
        String realmGet$lv_notice = ((LevelRealmProxyInterface)object).realmGet$lv_notice();
        if (realmGet$lv_notice != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lv_noticeIndex, rowIndex, realmGet$lv_notice, false);
        }
        String realmGet$lv_notice_desc = ((LevelRealmProxyInterface)object).realmGet$lv_notice_desc();
        if (realmGet$lv_notice_desc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lv_notice_descIndex, rowIndex, realmGet$lv_notice_desc, false);
        }
        String realmGet$wealth_lv_notice = ((LevelRealmProxyInterface)object).realmGet$wealth_lv_notice();
        if (realmGet$wealth_lv_notice != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_lv_noticeIndex, rowIndex, realmGet$wealth_lv_notice, false);
        }
        String realmGet$wealth_lv_notice_desc = ((LevelRealmProxyInterface)object).realmGet$wealth_lv_notice_desc();
        if (realmGet$wealth_lv_notice_desc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_lv_notice_descIndex, rowIndex, realmGet$wealth_lv_notice_desc, false);
        }
        String realmGet$wealth_has_lv_tag = ((LevelRealmProxyInterface)object).realmGet$wealth_has_lv_tag();
        if (realmGet$wealth_has_lv_tag != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_lv_tagIndex, rowIndex, realmGet$wealth_has_lv_tag, false);
        }
        String realmGet$wealth_has_title = ((LevelRealmProxyInterface)object).realmGet$wealth_has_title();
        if (realmGet$wealth_has_title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_titleIndex, rowIndex, realmGet$wealth_has_title, false);
        }
        String realmGet$wealth_has_priority = ((LevelRealmProxyInterface)object).realmGet$wealth_has_priority();
        if (realmGet$wealth_has_priority != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_priorityIndex, rowIndex, realmGet$wealth_has_priority, false);
        }
        String realmGet$wealth_has_enter = ((LevelRealmProxyInterface)object).realmGet$wealth_has_enter();
        if (realmGet$wealth_has_enter != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_enterIndex, rowIndex, realmGet$wealth_has_enter, false);
        }
        String realmGet$wealth_has_gold = ((LevelRealmProxyInterface)object).realmGet$wealth_has_gold();
        if (realmGet$wealth_has_gold != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_goldIndex, rowIndex, realmGet$wealth_has_gold, false);
        }
        String realmGet$charm_value = ((LevelRealmProxyInterface)object).realmGet$charm_value();
        if (realmGet$charm_value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.charm_valueIndex, rowIndex, realmGet$charm_value, false);
        }
        // Returns the index of the new row, which is also the value now stored in the cache for
        // this object.
        return rowIndex;
    }

    /**
     * Inserts many Level objects, sharing one table lookup and one set of column indexes for the
     * whole iterator. Every element must be a Level, or the cast throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Level.class);
        long tableNativePtr = table.getNativePtr();
        LevelColumnInfo columnInfo = (LevelColumnInfo) realm.getSchema().getColumnInfo(Level.class);
        Level object = null;
        while (objects.hasNext()) {
            object = (Level) objects.next();
            // Objects already in the cache, whether from earlier in this iterator or from an
            // earlier call using the same map, are skipped. Iterating a, b, a therefore creates
            // two rows.
            if(!cache.containsKey(object)) {
                // A managed object from this Realm's file is recorded with its current row index
                // and is not inserted again.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // Each new row is recorded in the cache before its columns are written, so a
                // repeat of the same object later in the iterator is skipped.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$level = ((LevelRealmProxyInterface)object).realmGet$level();
                // As in the single insert, null values are left unwritten, so a null column gets
                // no write at all.
                if (realmGet$level != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.levelIndex, rowIndex, realmGet$level, false);
                }
                String realmGet$experience = ((LevelRealmProxyInterface)object).realmGet$experience();
                if (realmGet$experience != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.experienceIndex, rowIndex, realmGet$experience, false);
                }
                String realmGet$wealth_level = ((LevelRealmProxyInterface)object).realmGet$wealth_level();
                if (realmGet$wealth_level != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_levelIndex, rowIndex, realmGet$wealth_level, false);
                }
                String realmGet$wealth_experience = ((LevelRealmProxyInterface)object).realmGet$wealth_experience();
                if (realmGet$wealth_experience != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_experienceIndex, rowIndex, realmGet$wealth_experience, false);
                }
                String realmGet$lv_tag = ((LevelRealmProxyInterface)object).realmGet$lv_tag();
                if (realmGet$lv_tag != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lv_tagIndex, rowIndex, realmGet$lv_tag, false);
                }
                String realmGet$lv_color = ((LevelRealmProxyInterface)object).realmGet$lv_color();
                if (realmGet$lv_color != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lv_colorIndex, rowIndex, realmGet$lv_color, false);
                }
                String realmGet$lv_notice = ((LevelRealmProxyInterface)object).realmGet$lv_notice();
                if (realmGet$lv_notice != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lv_noticeIndex, rowIndex, realmGet$lv_notice, false);
                }
                String realmGet$lv_notice_desc = ((LevelRealmProxyInterface)object).realmGet$lv_notice_desc();
                if (realmGet$lv_notice_desc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lv_notice_descIndex, rowIndex, realmGet$lv_notice_desc, false);
                }
                String realmGet$wealth_lv_notice = ((LevelRealmProxyInterface)object).realmGet$wealth_lv_notice();
                if (realmGet$wealth_lv_notice != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_lv_noticeIndex, rowIndex, realmGet$wealth_lv_notice, false);
                }
                String realmGet$wealth_lv_notice_desc = ((LevelRealmProxyInterface)object).realmGet$wealth_lv_notice_desc();
                if (realmGet$wealth_lv_notice_desc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_lv_notice_descIndex, rowIndex, realmGet$wealth_lv_notice_desc, false);
                }
                String realmGet$wealth_has_lv_tag = ((LevelRealmProxyInterface)object).realmGet$wealth_has_lv_tag();
                if (realmGet$wealth_has_lv_tag != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_lv_tagIndex, rowIndex, realmGet$wealth_has_lv_tag, false);
                }
                String realmGet$wealth_has_title = ((LevelRealmProxyInterface)object).realmGet$wealth_has_title();
                if (realmGet$wealth_has_title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_titleIndex, rowIndex, realmGet$wealth_has_title, false);
                }
                String realmGet$wealth_has_priority = ((LevelRealmProxyInterface)object).realmGet$wealth_has_priority();
                if (realmGet$wealth_has_priority != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_priorityIndex, rowIndex, realmGet$wealth_has_priority, false);
                }
                String realmGet$wealth_has_enter = ((LevelRealmProxyInterface)object).realmGet$wealth_has_enter();
                if (realmGet$wealth_has_enter != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_enterIndex, rowIndex, realmGet$wealth_has_enter, false);
                }
                String realmGet$wealth_has_gold = ((LevelRealmProxyInterface)object).realmGet$wealth_has_gold();
                if (realmGet$wealth_has_gold != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_goldIndex, rowIndex, realmGet$wealth_has_gold, false);
                }
                String realmGet$charm_value = ((LevelRealmProxyInterface)object).realmGet$charm_value();
                if (realmGet$charm_value != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.charm_valueIndex, rowIndex, realmGet$charm_value, false);
                }
            }
        }
    }

    /**
     * Same flow as the single insert, except that every column of the new row is written, nulls
     * included. No existing row is looked up here, so each call that gets past the fast path adds
     * a new row.
     */
    public static long insertOrUpdate(Realm realm, Level object, Map<RealmModel, Long> cache) {
        // An object already managed in this file returns its current row index, and none of its
        // columns are rewritten.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Level.class);
        long tableNativePtr = table.getNativePtr();
        LevelColumnInfo columnInfo = (LevelColumnInfo) realm.getSchema().getColumnInfo(Level.class);
        // The new row's index is cached before the column writes, matching insert.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$level = ((LevelRealmProxyInterface)object).realmGet$level();
        if (realmGet$level != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.levelIndex, rowIndex, realmGet$level, false);
        } else {
            // Explicit null write: a source whose level is null gets a null cell here, while
            // insert would just skip the column.
            Table.nativeSetNull(tableNativePtr, columnInfo.levelIndex, rowIndex, false);
        }
        String realmGet$experience = ((LevelRealmProxyInterface)object).realmGet$experience();
        if (realmGet$experience != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.experienceIndex, rowIndex, realmGet$experience, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.experienceIndex, rowIndex, false);
        }
        String realmGet$wealth_level = ((LevelRealmProxyInterface)object).realmGet$wealth_level();
        if (realmGet$wealth_level != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_levelIndex, rowIndex, realmGet$wealth_level, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wealth_levelIndex, rowIndex, false);
        }
        String realmGet$wealth_experience = ((LevelRealmProxyInterface)object).realmGet$wealth_experience();
        if (realmGet$wealth_experience != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_experienceIndex, rowIndex, realmGet$wealth_experience, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wealth_experienceIndex, rowIndex, false);
        }
        String realmGet$lv_tag = ((LevelRealmProxyInterface)object).realmGet$lv_tag();
        if (realmGet$lv_tag != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lv_tagIndex, rowIndex, realmGet$lv_tag, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lv_tagIndex, rowIndex, false);
        }
        String realmGet$lv_color = ((LevelRealmProxyInterface)object).realmGet$lv_color();
        if (realmGet$lv_color != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lv_colorIndex, rowIndex, realmGet$lv_color, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lv_colorIndex, rowIndex, false);
        }
        String realmGet$lv_notice = ((LevelRealmProxyInterface)object).realmGet$lv_notice();
        if (realmGet$lv_notice != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lv_noticeIndex, rowIndex, realmGet$lv_notice, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lv_noticeIndex, rowIndex, false);
        }
        String realmGet$lv_notice_desc = ((LevelRealmProxyInterface)object).realmGet$lv_notice_desc();
        if (realmGet$lv_notice_desc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lv_notice_descIndex, rowIndex, realmGet$lv_notice_desc, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lv_notice_descIndex, rowIndex, false);
        }
        String realmGet$wealth_lv_notice = ((LevelRealmProxyInterface)object).realmGet$wealth_lv_notice();
        if (realmGet$wealth_lv_notice != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_lv_noticeIndex, rowIndex, realmGet$wealth_lv_notice, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wealth_lv_noticeIndex, rowIndex, false);
        }
        String realmGet$wealth_lv_notice_desc = ((LevelRealmProxyInterface)object).realmGet$wealth_lv_notice_desc();
        if (realmGet$wealth_lv_notice_desc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_lv_notice_descIndex, rowIndex, realmGet$wealth_lv_notice_desc, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wealth_lv_notice_descIndex, rowIndex, false);
        }
        String realmGet$wealth_has_lv_tag = ((LevelRealmProxyInterface)object).realmGet$wealth_has_lv_tag();
        if (realmGet$wealth_has_lv_tag != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_lv_tagIndex, rowIndex, realmGet$wealth_has_lv_tag, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wealth_has_lv_tagIndex, rowIndex, false);
        }
        String realmGet$wealth_has_title = ((LevelRealmProxyInterface)object).realmGet$wealth_has_title();
        if (realmGet$wealth_has_title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_titleIndex, rowIndex, realmGet$wealth_has_title, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wealth_has_titleIndex, rowIndex, false);
        }
        String realmGet$wealth_has_priority = ((LevelRealmProxyInterface)object).realmGet$wealth_has_priority();
        if (realmGet$wealth_has_priority != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_priorityIndex, rowIndex, realmGet$wealth_has_priority, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wealth_has_priorityIndex, rowIndex, false);
        }
        String realmGet$wealth_has_enter = ((LevelRealmProxyInterface)object).realmGet$wealth_has_enter();
        if (realmGet$wealth_has_enter != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_enterIndex, rowIndex, realmGet$wealth_has_enter, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wealth_has_enterIndex, rowIndex, false);
        }
        String realmGet$wealth_has_gold = ((LevelRealmProxyInterface)object).realmGet$wealth_has_gold();
        if (realmGet$wealth_has_gold != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_goldIndex, rowIndex, realmGet$wealth_has_gold, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wealth_has_goldIndex, rowIndex, false);
        }
        String realmGet$charm_value = ((LevelRealmProxyInterface)object).realmGet$charm_value();
        if (realmGet$charm_value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.charm_valueIndex, rowIndex, realmGet$charm_value, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.charm_valueIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch version of insertOrUpdate: one table and column lookup, then one new row per object
     * not already in the cache, with explicit nulls for null values.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Level.class);
        long tableNativePtr = table.getNativePtr();
        LevelColumnInfo columnInfo = (LevelColumnInfo) realm.getSchema().getColumnInfo(Level.class);
        Level object = null;
        while (objects.hasNext()) {
            object = (Level) objects.next();
            // Cache membership is the only duplicate test, so two different objects with equal
            // values still get two rows.
            if(!cache.containsKey(object)) {
                // A managed object from this file is recorded by its existing row index and left
                // as it is.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // Row creation and the cache entry come before the sixteen writes below, as in
                // insert.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$level = ((LevelRealmProxyInterface)object).realmGet$level();
                if (realmGet$level != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.levelIndex, rowIndex, realmGet$level, false);
                } else {
                    // Null goes in through nativeSetNull with the same false flag as the string
                    // writes, so both branches are ordinary writes.
                    Table.nativeSetNull(tableNativePtr, columnInfo.levelIndex, rowIndex, false);
                }
                String realmGet$experience = ((LevelRealmProxyInterface)object).realmGet$experience();
                if (realmGet$experience != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.experienceIndex, rowIndex, realmGet$experience, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.experienceIndex, rowIndex, false);
                }
                String realmGet$wealth_level = ((LevelRealmProxyInterface)object).realmGet$wealth_level();
                if (realmGet$wealth_level != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_levelIndex, rowIndex, realmGet$wealth_level, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wealth_levelIndex, rowIndex, false);
                }
                String realmGet$wealth_experience = ((LevelRealmProxyInterface)object).realmGet$wealth_experience();
                if (realmGet$wealth_experience != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_experienceIndex, rowIndex, realmGet$wealth_experience, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wealth_experienceIndex, rowIndex, false);
                }
                String realmGet$lv_tag = ((LevelRealmProxyInterface)object).realmGet$lv_tag();
                if (realmGet$lv_tag != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lv_tagIndex, rowIndex, realmGet$lv_tag, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.lv_tagIndex, rowIndex, false);
                }
                String realmGet$lv_color = ((LevelRealmProxyInterface)object).realmGet$lv_color();
                if (realmGet$lv_color != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lv_colorIndex, rowIndex, realmGet$lv_color, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.lv_colorIndex, rowIndex, false);
                }
                String realmGet$lv_notice = ((LevelRealmProxyInterface)object).realmGet$lv_notice();
                if (realmGet$lv_notice != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lv_noticeIndex, rowIndex, realmGet$lv_notice, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.lv_noticeIndex, rowIndex, false);
                }
                String realmGet$lv_notice_desc = ((LevelRealmProxyInterface)object).realmGet$lv_notice_desc();
                if (realmGet$lv_notice_desc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lv_notice_descIndex, rowIndex, realmGet$lv_notice_desc, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.lv_notice_descIndex, rowIndex, false);
                }
                String realmGet$wealth_lv_notice = ((LevelRealmProxyInterface)object).realmGet$wealth_lv_notice();
                if (realmGet$wealth_lv_notice != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_lv_noticeIndex, rowIndex, realmGet$wealth_lv_notice, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wealth_lv_noticeIndex, rowIndex, false);
                }
                String realmGet$wealth_lv_notice_desc = ((LevelRealmProxyInterface)object).realmGet$wealth_lv_notice_desc();
                if (realmGet$wealth_lv_notice_desc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_lv_notice_descIndex, rowIndex, realmGet$wealth_lv_notice_desc, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wealth_lv_notice_descIndex, rowIndex, false);
                }
                String realmGet$wealth_has_lv_tag = ((LevelRealmProxyInterface)object).realmGet$wealth_has_lv_tag();
                if (realmGet$wealth_has_lv_tag != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_lv_tagIndex, rowIndex, realmGet$wealth_has_lv_tag, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wealth_has_lv_tagIndex, rowIndex, false);
                }
                String realmGet$wealth_has_title = ((LevelRealmProxyInterface)object).realmGet$wealth_has_title();
                if (realmGet$wealth_has_title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_titleIndex, rowIndex, realmGet$wealth_has_title, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wealth_has_titleIndex, rowIndex, false);
                }
                String realmGet$wealth_has_priority = ((LevelRealmProxyInterface)object).realmGet$wealth_has_priority();
                if (realmGet$wealth_has_priority != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_priorityIndex, rowIndex, realmGet$wealth_has_priority, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wealth_has_priorityIndex, rowIndex, false);
                }
                String realmGet$wealth_has_enter = ((LevelRealmProxyInterface)object).realmGet$wealth_has_enter();
                if (realmGet$wealth_has_enter != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_enterIndex, rowIndex, realmGet$wealth_has_enter, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wealth_has_enterIndex, rowIndex, false);
                }
                String realmGet$wealth_has_gold = ((LevelRealmProxyInterface)object).realmGet$wealth_has_gold();
                if (realmGet$wealth_has_gold != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wealth_has_goldIndex, rowIndex, realmGet$wealth_has_gold, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wealth_has_goldIndex, rowIndex, false);
                }
                String realmGet$charm_value = ((LevelRealmProxyInterface)object).realmGet$charm_value();
                if (realmGet$charm_value != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.charm_valueIndex, rowIndex, realmGet$charm_value, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.charm_valueIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Makes a standalone Level holding the row's current values. currentDepth and maxDepth bound
     * how deep the traversal goes, and the cache keeps one copy per source object.
     */
    public static Level createDetachedCopy(Level realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Depth limit: with maxDepth 0, a top-level call at currentDepth 0 copies, while a call at
        // depth 1 returns null. A null source also returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Level unmanagedObject;
        // The cache entry records the shallowest depth at which this source has been copied so
        // far.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or shallower, so the same instance is returned and
                // repeated references share one copy.
                return (Level)cachedObject.object;
            } else {
                // Seen before only at a deeper level, so the same instance is refilled and its
                // minDepth lowered. For example, first met at depth 3 and now at depth 1, minDepth
                // becomes 1.
                unmanagedObject = (Level)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // New standalone Level, cached together with the depth at which it was first reached.
            unmanagedObject = new Level();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        LevelRealmProxyInterface unmanagedCopy = (LevelRealmProxyInterface) unmanagedObject;
        LevelRealmProxyInterface realmSource = (LevelRealmProxyInterface) realmObject;
        // Values are read through the source getters, so each read checks the source Realm and a
        // Realm that is no longer valid throws part-way through the copy.
        unmanagedCopy.realmSet$level(realmSource.realmGet$level());
        unmanagedCopy.realmSet$experience(realmSource.realmGet$experience());
        unmanagedCopy.realmSet$wealth_level(realmSource.realmGet$wealth_level());
        unmanagedCopy.realmSet$wealth_experience(realmSource.realmGet$wealth_experience());
        unmanagedCopy.realmSet$lv_tag(realmSource.realmGet$lv_tag());
        unmanagedCopy.realmSet$lv_color(realmSource.realmGet$lv_color());
        unmanagedCopy.realmSet$lv_notice(realmSource.realmGet$lv_notice());
        unmanagedCopy.realmSet$lv_notice_desc(realmSource.realmGet$lv_notice_desc());
        unmanagedCopy.realmSet$wealth_lv_notice(realmSource.realmGet$wealth_lv_notice());
        unmanagedCopy.realmSet$wealth_lv_notice_desc(realmSource.realmGet$wealth_lv_notice_desc());
        unmanagedCopy.realmSet$wealth_has_lv_tag(realmSource.realmGet$wealth_has_lv_tag());
        unmanagedCopy.realmSet$wealth_has_title(realmSource.realmGet$wealth_has_title());
        unmanagedCopy.realmSet$wealth_has_priority(realmSource.realmGet$wealth_has_priority());
        unmanagedCopy.realmSet$wealth_has_enter(realmSource.realmGet$wealth_has_enter());
        unmanagedCopy.realmSet$wealth_has_gold(realmSource.realmGet$wealth_has_gold());
        unmanagedCopy.realmSet$charm_value(realmSource.realmGet$charm_value());

        // The result is not managed; setting its fields later does not change the row.
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // A deleted row or a closed Realm makes isValid return false, so this fixed text is
        // printed instead of the getters throwing.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Output has the form Level = proxy[{level:3},{experience:null},...], with one brace group
        // for each of the sixteen columns, in schema order.
        StringBuilder stringBuilder = new StringBuilder("Level = proxy[");
        stringBuilder.append("{level:");
        // Each non-null value is read twice, once for the test and once to append. A null cell
        // prints the word null, so it looks the same as a stored "null" string.
        stringBuilder.append(realmGet$level() != null ? realmGet$level() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{experience:");
        stringBuilder.append(realmGet$experience() != null ? realmGet$experience() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wealth_level:");
        stringBuilder.append(realmGet$wealth_level() != null ? realmGet$wealth_level() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wealth_experience:");
        stringBuilder.append(realmGet$wealth_experience() != null ? realmGet$wealth_experience() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lv_tag:");
        stringBuilder.append(realmGet$lv_tag() != null ? realmGet$lv_tag() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lv_color:");
        stringBuilder.append(realmGet$lv_color() != null ? realmGet$lv_color() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lv_notice:");
        stringBuilder.append(realmGet$lv_notice() != null ? realmGet$lv_notice() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lv_notice_desc:");
        stringBuilder.append(realmGet$lv_notice_desc() != null ? realmGet$lv_notice_desc() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wealth_lv_notice:");
        stringBuilder.append(realmGet$wealth_lv_notice() != null ? realmGet$wealth_lv_notice() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wealth_lv_notice_desc:");
        stringBuilder.append(realmGet$wealth_lv_notice_desc() != null ? realmGet$wealth_lv_notice_desc() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wealth_has_lv_tag:");
        stringBuilder.append(realmGet$wealth_has_lv_tag() != null ? realmGet$wealth_has_lv_tag() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wealth_has_title:");
        stringBuilder.append(realmGet$wealth_has_title() != null ? realmGet$wealth_has_title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wealth_has_priority:");
        stringBuilder.append(realmGet$wealth_has_priority() != null ? realmGet$wealth_has_priority() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wealth_has_enter:");
        stringBuilder.append(realmGet$wealth_has_enter() != null ? realmGet$wealth_has_enter() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wealth_has_gold:");
        stringBuilder.append(realmGet$wealth_has_gold() != null ? realmGet$wealth_has_gold() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{charm_value:");
        stringBuilder.append(realmGet$charm_value() != null ? realmGet$charm_value() : "null");
        stringBuilder.append("}");
        // The closing bracket follows the last group; commas go only between groups, so there is
        // none before it.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Returns the bound state, which is null until realm$injectObjectContext has run.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash uses where the row lives, not its column values, so it matches equals and stays
        // the same when a column value changes.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Usual 17 and 31 accumulation: the path hash, then the table name hash, then the folded
        // row index, with each step multiplying the result so far by 31.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded by xor-ing its high and low halves. Index 5 gives 5, while
        // index 4294967297 gives 0 because both halves are 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal to itself without touching the proxy state.
        if (this == o) return true;
        // getClass must match exactly, so a plain Level never equals a proxy, even when it holds
        // the same values.
        if (o == null || getClass() != o.getClass()) return false;

        LevelRealmProxy aLevel = (LevelRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aLevel.proxyState.getRealm$realm().getPath();
        // The null-safe comparison treats two null paths as equal and a null path against a
        // non-null path as different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aLevel.proxyState.getRow$realm().getTable().getName();
        // Table names are compared next, so rows with the same index in different tables of one
        // file are not equal.
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies for the same row of the same table and file are equal; two rows with
        // identical values are not.
        if (proxyState.getRow$realm().getIndex() != aLevel.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Maps each Level property to its column index in the opened Realm. The accessors and the
     * native inserts read these fields instead of looking columns up by name on each call.
     */
    static final class LevelColumnInfo extends ColumnInfo {
        long levelIndex;
        long experienceIndex;
        long wealth_levelIndex;
        long wealth_experienceIndex;
        long lv_tagIndex;
        long lv_colorIndex;
        long lv_noticeIndex;
        long lv_notice_descIndex;
        long wealth_lv_noticeIndex;
        long wealth_lv_notice_descIndex;
        long wealth_has_lv_tagIndex;
        long wealth_has_titleIndex;
        long wealth_has_priorityIndex;
        long wealth_has_enterIndex;
        long wealth_has_goldIndex;
        long charm_valueIndex;

        LevelColumnInfo(OsSchemaInfo schemaInfo) {
            // 16 is the number of columns registered below; it has to match the number of
            // addColumnDetails calls.
            super(16);
            // Looks up the object schema by the name Level, the same name used in
            // createExpectedObjectSchemaInfo.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Level");
            // addColumnDetails records the name-to-index mapping in the base class and returns the
            // index, which is kept in the matching field for fast access.
            this.levelIndex = addColumnDetails("level", objectSchemaInfo);
            this.experienceIndex = addColumnDetails("experience", objectSchemaInfo);
            this.wealth_levelIndex = addColumnDetails("wealth_level", objectSchemaInfo);
            this.wealth_experienceIndex = addColumnDetails("wealth_experience", objectSchemaInfo);
            this.lv_tagIndex = addColumnDetails("lv_tag", objectSchemaInfo);
            this.lv_colorIndex = addColumnDetails("lv_color", objectSchemaInfo);
            this.lv_noticeIndex = addColumnDetails("lv_notice", objectSchemaInfo);
            this.lv_notice_descIndex = addColumnDetails("lv_notice_desc", objectSchemaInfo);
            this.wealth_lv_noticeIndex = addColumnDetails("wealth_lv_notice", objectSchemaInfo);
            this.wealth_lv_notice_descIndex = addColumnDetails("wealth_lv_notice_desc", objectSchemaInfo);
            this.wealth_has_lv_tagIndex = addColumnDetails("wealth_has_lv_tag", objectSchemaInfo);
            this.wealth_has_titleIndex = addColumnDetails("wealth_has_title", objectSchemaInfo);
            this.wealth_has_priorityIndex = addColumnDetails("wealth_has_priority", objectSchemaInfo);
            this.wealth_has_enterIndex = addColumnDetails("wealth_has_enter", objectSchemaInfo);
            this.wealth_has_goldIndex = addColumnDetails("wealth_has_gold", objectSchemaInfo);
            this.charm_valueIndex = addColumnDetails("charm_value", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean). The base constructor receives the mutability
         * flag, and the index fields are copied after it runs.
         */
        LevelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            // Without this call every index field would keep its default of 0, and all accessors
            // would point at the first column.
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Returns a new LevelColumnInfo with the same indexes and the requested mutability.
            return new LevelColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must be LevelColumnInfo instances; any other ColumnInfo subclass
            // makes these casts throw ClassCastException.
            final LevelColumnInfo src = (LevelColumnInfo) rawSrc;
            final LevelColumnInfo dst = (LevelColumnInfo) rawDst;
            // All sixteen index fields are copied one by one, so a property added to the class
            // also needs a line here, or its index stays stale in copies.
            dst.levelIndex = src.levelIndex;
            dst.experienceIndex = src.experienceIndex;
            dst.wealth_levelIndex = src.wealth_levelIndex;
            dst.wealth_experienceIndex = src.wealth_experienceIndex;
            dst.lv_tagIndex = src.lv_tagIndex;
            dst.lv_colorIndex = src.lv_colorIndex;
            dst.lv_noticeIndex = src.lv_noticeIndex;
            dst.lv_notice_descIndex = src.lv_notice_descIndex;
            dst.wealth_lv_noticeIndex = src.wealth_lv_noticeIndex;
            dst.wealth_lv_notice_descIndex = src.wealth_lv_notice_descIndex;
            dst.wealth_has_lv_tagIndex = src.wealth_has_lv_tagIndex;
            dst.wealth_has_titleIndex = src.wealth_has_titleIndex;
            dst.wealth_has_priorityIndex = src.wealth_has_priorityIndex;
            dst.wealth_has_enterIndex = src.wealth_has_enterIndex;
            dst.wealth_has_goldIndex = src.wealth_has_goldIndex;
            dst.charm_valueIndex = src.charm_valueIndex;
        }
    }
}
