/*
 * Writes timestamped log entries to a per-day or per-month text file under a logs folder and reads
 * them back by page or by query. Each public level method checks its enabled flag, then builds a
 * LogRecord and passes it to a java.util.logging logger whose FileHandler points at the current
 * file; when no class and method are given, Caller finds them from the stack. Every write first
 * compares the stored file date with today and, on a change, closes the handler and opens one for
 * the new date. readLog and queryLog reopen the file for a date and split it into entries at lines
 * that begin with that date's medium-format text, which the formatter in rotateFile writes at the
 * start of each entry.
 */
package com.zenbetia.se.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Logger manage class.
 * 
 */
public class Logger {
    /**
     * Handler for the file now being written; rotateFile replaces it, and finalize detaches it,
     * closes it and sets it to null.
     */
    private FileHandler fileHandler = null;
    /**
     * Obtained by name from java.util.logging, which keeps one logger per name, so instances built
     * with the same mode and suffix share it and its handlers.
     */
    private java.util.logging.Logger javaLogger = null;
    /**
     * Holds folder, separator, base name and suffix; rotateFile, readLog and queryLog append the
     * formatted date and ".log" to it.
     */
    private String logFilePath; // not append date and .log
    /**
     * Set by rotateFile and compared with the current day on each write.
     */
    private Date logDate; // current write file date mark.
    /**
     * These four flags are checked by the public level methods before any record is built;
     * setLogLevel sets them together.
     */
    private boolean fatalEnabled = true; // default enabled
    private boolean infoEnabled = true; // default enabled
    private boolean warnEnabled = true; // default enabled
    private boolean traceEnabled = false; // default disabled
    /**
     * Fixed prefix; deleteOldLogs builds its delete prefix from it without the suffix.
     */
    private String baseName = "CityServer"; // log file name prefix.
    private String homeDir; // program path.
    /**
     * Names accepted, case-insensitively, by setLogLevel; each name enables its own level and
     * every level above it.
     */
    public static String NONE = "none";
    public static String FATAL = "fatal";
    public static String WARN = "warn";
    public static String INFO = "info";
    public static String DEBUG = "debug";
    /**
     * Also picks the date pattern of the file name in readLog and queryLog and the java logger
     * name in rotateFile.
     */
    private int rotateMode = 0; /* Rotate Log file mode, 0 - default, 1 - Per Month */
    private String loggerSuffix = ""; // Logger's name suffix

    /**
     * An unrecognized name leaves all four flags as they were; the name must not be null because
     * equalsIgnoreCase is called on it.
     */
    public void setLogLevel(String level) {
        if (level.equalsIgnoreCase(NONE)) {
            setFatalEnable(false);
            setWarnEnable(false);
            setInfoEnable(false);
            setTraceEnable(false);
        } else if (level.equalsIgnoreCase(FATAL)) {
            setFatalEnable(true);
            setWarnEnable(false);
            setInfoEnable(false);
            setTraceEnable(false);
        } else if (level.equalsIgnoreCase(WARN)) {
            setFatalEnable(true);
            setWarnEnable(true);
            setInfoEnable(false);
            setTraceEnable(false);
        } else if (level.equalsIgnoreCase(INFO)) {
            setFatalEnable(true);
            setWarnEnable(true);
            setInfoEnable(true);
            setTraceEnable(false);
        } else if (level.equalsIgnoreCase(DEBUG)) {
            setFatalEnable(true);
            setWarnEnable(true);
            setInfoEnable(true);
            setTraceEnable(true);
        }

    }

    /**
     * No suffix and daily files.
     */
    public Logger(String homeDir) {
        this(homeDir, null, 0);
    }

    /**
     * logger.
     * 
     * @param homeDir
     *            Logs folder Parent directory, SERVICEENGINE_HOME is used when empty.
     * @param loggerSuffix
     *            日志后缀
     * @param mode
     *            0 homeDir/logs/CityServer[suffix]yyyy-MM-dd.log 1 homeDir/logs/CityServer[suffix]yyyy-MM.log
     */
    public Logger(String homeDir, String loggerSuffix, int mode) {
        // A null or empty homeDir falls back to the SERVICEENGINE_HOME environment variable;
        // without either, construction fails with a RuntimeException.
        if (homeDir == null || homeDir.isEmpty()) {
            // get the home dir.
            homeDir = System.getenv("SERVICEENGINE_HOME");
            if (homeDir == null || homeDir.isEmpty()) {
                throw new RuntimeException("No Environment Variable 'ServiceEngine_HOME'!");
            }
        }
        this.homeDir = homeDir;
        // file directory
        String fold = String.format("%s%slogs", homeDir, File.separator);

        // The logs folder is created with any missing parents; a failed mkdirs aborts
        // construction.
        File file = new File(fold);
        if (!file.exists()) {
            boolean flag = file.mkdirs();
            if (!flag) {
                throw new RuntimeException("Create Logs Directory Fail!");
            }
        }
        // With suffix "A", for example, the path ends in logs/CityServerA, and a day's file then
        // becomes CityServerA followed by the yyyy-MM-dd date and ".log".
        if (loggerSuffix != null && !loggerSuffix.isEmpty()) {
            logFilePath = fold + File.separator + this.baseName + loggerSuffix;
        } else {
            logFilePath = fold + File.separator + this.baseName;
        }
        fileHandler = null;
        rotateMode = mode;
        this.loggerSuffix = loggerSuffix;
        // Opens today's file, so the logger can write as soon as the constructor returns.
        rotateFile(null);
    }

    /**
     * Rotate log file, create a new File to save datas, and change logger handler to the new file handler.
     * 
     * @param date
     *            New File's date, if date is null, then use current date.
     */
    private synchronized void rotateFile(Date date) {
        // java logging must close FileHandler to cut the file.
        finalize();
        // A null date, as from the constructor, means now; the date kept in logDate is what later
        // writes compare with.
        if (date == null) {
            date = (new GregorianCalendar()).getTime();
        }
        logDate = date;

        // set file path
        String fileFullPath = null;
        // Mode 0 names the file by day and mode 1 by month; in mode 1 the daily check in logRecord
        // reopens the same monthly file, which append mode leaves intact.
        if (rotateMode == 0) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            fileFullPath = logFilePath + df.format(date) + ".log";
        } else if (rotateMode == 1) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
            fileFullPath = logFilePath + df.format(date) + ".log";
        }
        try {
            // Append mode, so reopening an existing file for the same date adds to it. Any failure
            // is printed and rethrown unchecked, out of the constructor or out of the write that
            // triggered rotation.
            fileHandler = new FileHandler(fileFullPath, true);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // the layout readLog and queryLog parse: "<medium date> <medium time> <class> <method>", then "<level>: <message>"
        SimpleFormatter formatter = new SimpleFormatter() {
            @Override
            public synchronized String format(LogRecord r) {
                // The stack trace of an attached Throwable goes after the message line; without
                // one the entry ends right after the message.
                StringWriter thrown = new StringWriter();
                if (r.getThrown() != null) r.getThrown().printStackTrace(new PrintWriter(thrown));
                // Medium date-time in the default locale, so its date part matches the medium date
                // text that readLog and queryLog look for at entry starts.
                return String.format("%s %s %s%n%s: %s%n%s", DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(r.getMillis())),
                        r.getSourceClassName(), r.getSourceMethodName(), r.getLevel().getLocalizedName(), formatMessage(r), thrown);
            }
        };
        fileHandler.setFormatter(formatter);

        if (rotateMode == 0) {
            // The mode-0 name appends the suffix directly, treating null as empty; the mode-1 name
            // puts a dot before it.
            javaLogger = java.util.logging.Logger.getLogger("com.zenbetia.se.core.logger" + (this.loggerSuffix == null ? "" : this.loggerSuffix));
        } else if (rotateMode == 1) {
            javaLogger = java.util.logging.Logger.getLogger("com.zenbetia.se.core.logger." + this.loggerSuffix);
        }
        // Use of parent handlers stays at its default, so records may also reach handlers on
        // parent loggers.
        javaLogger.addHandler(fileHandler);
        // FINEST lets every record through, so which levels are written depends only on the
        // enabled flags, including trace's FINE records.
        javaLogger.setLevel(Level.FINEST);
    }

    /**
     * Also called at the start of every rotation; it does nothing once the handler is null.
     */
    @Override
    protected void finalize() {
        if (fileHandler != null) {
            javaLogger.removeHandler(fileHandler);
            fileHandler.close();
            fileHandler = null;
        }
    }

    /**
     * Rotation is checked per record by comparing the yyyy-MM-dd text of now and of logDate, so
     * the first write of a new day opens the new file before the record is logged and then deletes
     * old files using the previous day's text.
     */
    private void logRecord(Level level, String cls, String method, String msg) {
        LogRecord record = new LogRecord(level, msg);
        record.setSourceClassName(cls);
        record.setSourceMethodName(method);

        Date nowDate = new Date();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd"); // the log files' date, the prefix deleteOldLogs takes
        String nows = df.format(nowDate);
        String logs = df.format(logDate);
        if (!nows.equalsIgnoreCase(logs)) {
            rotateFile(nowDate);
            // 清理日志, 然后写条日志
            this.deleteOldLogs(logs, 3);
        }
        javaLogger.log(record);
    }

    /**
     * 删除三月前的日志文件
     * 
     * @param date
     *            日期字符串, 要删除的日志文件名前缀
     * @param delBefore
     *            未使用
     */
    private void deleteOldLogs(String date, int delBefore) {
        // Only the top level of the logs folder is scanned; subdirectories are skipped.
        String fold = String.format("%s%slogs", homeDir, File.separator);
        // Matching is case-insensitive because both the prefix and each file name are lowercased.
        String delprefix = this.baseName + date + ".log.";
        delprefix = delprefix.toLowerCase();
        long period = 90 * 24 * 60 * 60; // 3 * 30daysx24hx60mx60s

        Date nowDate = new Date();

        File fd = new File(fold);
        // listFiles gives null when the folder cannot be listed, which ends the loop at once.
        File[] files = fd.listFiles();
        int i = 0;
        while (files != null && i < files.length) {
            File file = files[i];
            if (file.isDirectory()) {
                i++;
                continue;
            }
            String fname = file.getName().toLowerCase();
            fname.toLowerCase();
            // Files whose name starts with the prefix are deleted whatever their age; delete
            // results are not checked.
            if (fname.startsWith(delprefix)) {
                file.delete();
            } else {
                long lm = file.lastModified();

                long nows = nowDate.getTime();
                // Age in whole seconds from lastModified; any file older than 7,776,000 seconds is
                // deleted whatever its name, so other old files in the folder go too.
                long dur = (nows - lm) / 1000;
                if (dur > period) {
                    file.delete();
                }
            }
            i++;
        }
    }

    /**
     * write log to file. last parameter must have Throwable reference variable.
     * 
     * @param level
     * @param cls
     * @param method
     * @param msg
     * @param thrown
     */
    private void logRecordThrown(Level level, String cls, String method, String msg, Throwable thrown) {
        // Like logRecord but attaches the Throwable for the formatter and compares the year, month
        // and day fields of the local calendar instead of text; it rotates on a new day without
        // deleting old files.
        LogRecord record = new LogRecord(level, msg);
        record.setSourceClassName(cls);
        record.setSourceMethodName(method);
        record.setThrown(thrown);

        Date nowDate = new Date();
        Calendar scal = Calendar.getInstance();
        Calendar ncal = Calendar.getInstance();
        scal.setTime(logDate);
        ncal.setTime(nowDate);
        if (scal.get(Calendar.YEAR) != ncal.get(Calendar.YEAR) || scal.get(Calendar.MONTH) != ncal.get(Calendar.MONTH)
                || scal.get(Calendar.DATE) != ncal.get(Calendar.DATE)) {
            rotateFile(nowDate);
        }
        javaLogger.log(record);
    }

    /**
     * The Caller is made here so its stack walk starts inside Logger and stops at the first frame
     * outside it, the code that called info, warn, fatal or trace.
     */
    private void logAuto(final Level level, final String message) {
        Caller caller = new Caller();

        logRecord(level, caller.getSourceClassName(), caller.getSourceMethodName(), message);
    }

    /** INFO level print */
    public void info(final String message) {
        // A disabled level returns before the caller lookup, so no stack walk happens when it is
        // off.
        if (this.infoEnabled) {
            this.logAuto(Level.INFO, message);
        }
    }

    /**
     * Explicit class and method names skip the stack walk.
     */
    public void info(String cls, String method, String msg) {
        if (this.infoEnabled) {
            this.logRecord(Level.INFO, cls, method, msg);
        }
    }

    /** WARNING print */
    public void warn(final String message) {
        if (this.warnEnabled) {
            this.logAuto(Level.WARNING, message);
        }
    }

    public void warn(String cls, String method, String msg) {
        if (this.warnEnabled) {
            this.logRecord(Level.WARNING, cls, method, msg);
        }
    }

    /**
     * fatal writes at SEVERE, the level both throwing methods also use.
     */
    public void fatal(final String message) {
        if (this.fatalEnabled) {
            this.logAuto(Level.SEVERE, message);
        }
    }

    public void fatal(String cls, String method, String msg) {
        if (this.fatalEnabled) {
            this.logRecord(Level.SEVERE, cls, method, msg);
        }
    }

    /**
     * Logs the Throwable with an empty message at SEVERE, gated by the fatal flag.
     */
    public void throwing(final String cls, final String method, final Throwable thrown) {
        if (this.fatalEnabled) {
            this.logRecordThrown(Level.SEVERE, cls, method, "", thrown);
        }
    }

    public void throwing(final Throwable thrown) {
        if (this.fatalEnabled) {
            Caller caller = new Caller();
            this.logRecordThrown(Level.SEVERE, caller.getSourceClassName(), caller.getSourceMethodName(), "", thrown);
        }
    }

    /**
     * trace writes at FINE and is off by default; only setLogLevel("debug") or setTraceEnable
     * turns it on.
     */
    public void trace(String message) {
        if (this.traceEnabled) {
            this.logAuto(Level.FINE, message);
        }
    }

    public void trace(String cls, String method, String msg) {
        if (this.traceEnabled) {
            this.logRecord(Level.FINE, cls, method, msg);
        }
    }

    /**
     * Paging input and output for readLog, and inside QueryLogParam for queryLog; both write back
     * into it: logNum becomes the count returned and, when the start is computed, stPos and total
     * are filled in.
     */
    public static class ReadLogParam {
        public Date date;
        public long stPos = -1; // read log's start position when < 0, it will auto calculate and change to read the
                                // last page.
        public long logNum = 20; // read log number
        public long total = 0; // before read, these is invalid. after read, get a result value.

        public ReadLogParam() {
            this.date = new Date();
        }

        public static ReadLogParam getInstance() {
            return new ReadLogParam();
        }
    }

    /**
     * One parsed entry from queryLog; date, source, action, infoType and note come from parseRow,
     * the counters from queryLog.
     */
    public static class LogRow {
        /**
         * Ordinal of the entry among all entries of that day in the file, counting from 1.
         */
        public long id;
        /** line number in the log file. */
        public long line;
        /**
         * Ordinal among entries matching the query, counting from 1.
         */
        public long serialNum;
        /**
         * Position within the returned page, counting from 1.
         */
        public long curSerialNum;
        public String date;
        public String infoType;
        public String source;
        public String action;
        public String note;

        public static LogRow getInstance() {
            return new LogRow();
        }
    }

    /**
     * Query Log's parameter. 查询日志参数
     * 
     * 
     */
    public static class QueryLogParam {
        /**
         * Paging for the query; here stPos counts matching entries from 1, while readLog treats
         * stPos as a zero-based offset.
         */
        public ReadLogParam rParam = new ReadLogParam();
        /**
         * Either bound null disables the time filter.
         */
        public Calendar stTime; // start time
        public Calendar edTime; // end time
        /**
         * Text filters: null skips a filter, otherwise the entry's field must contain the text.
         */
        public String infoType;
        public String source;
        public String action;
        public String note;

        public static QueryLogParam getInstance() {
            return new QueryLogParam();
        }

        /**
         * 判断日志时间在起止时间之间, true is Between
         * 
         * @param curTimeS
         *            日志时间
         * @param stTime
         *            开始时间
         * @param edTime
         *            结束时间
         * @return
         */
        public static boolean isTimeBetween(String curTimeS, Calendar stTime, Calendar edTime) {
            // A missing bound, or an entry without a time, counts as inside.
            if (stTime == null || edTime == null) {
                return true;
            }
            if (curTimeS == null || curTimeS.isEmpty()) {
                return true;
            }

            // Parsed with the same medium date-time format the formatter writes; if parsing fails
            // the current time is used instead.
            DateFormat df = java.text.DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
            Date log = new Date();
            try {
                log = df.parse(curTimeS);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar current = Calendar.getInstance();

            current.setTime(log);

            // Both bounds are inclusive.
            if (stTime.equals(current)) {
                return true;
            } else if (edTime.equals(current)) {
                return true;
            } else if (stTime.before(current) && edTime.after(current)) {
                return true;
            }

            return false;
        }

        /**
         * 判断此日志是否在查询结果中, true is.
         * 
         * @param row
         *            需要判断的日志
         * @param param
         *            查询参数
         * @return
         */
        public static boolean isFind(LogRow row, QueryLogParam param) {
            // parameters check
            if (row == null) {
                return false;
            }
            // Checks run in order and the first failure rejects the row; a null row, as parseRow
            // gives for a malformed entry, never matches.
            if (!isTimeBetween(row.date, param.stTime, param.edTime)) {
                return false;
            }
            if (param.infoType != null && !row.infoType.contains(param.infoType)) {
                return false;
            }
            // log item compare
            if (param.source != null && !row.source.contains(param.source)) {
                return false;
            }
            // log item compare
            if (param.action != null && !row.action.contains(param.action)) {
                return false;
            }
            // log item compare
            if (param.note != null && !row.note.contains(param.note)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Read a page log from logs file.
     * 
     * @param param
     * @return a page of string lines. result is not parse item, Null if fail, Null or Zero size of array if no log
     *         datas.
     */
    public String[] readLog(ReadLogParam param) {
        // A page size below 1 returns null without opening the file.
        if (param.logNum < 1) {
            return null;
        }
        if (param.date == null) {
            param.date = new Date();
        }

        // time text
        DateFormat df = java.text.DateFormat.getDateInstance(DateFormat.MEDIUM);
        // Medium date text in the default locale; each entry's first line starts with it, so it
        // marks entry starts and, in monthly files, keeps only the requested day's entries.
        String dateText = df.format(param.date);
        // log file path
        String logFullPath = this.logFilePath + new SimpleDateFormat(rotateMode == 1 ? "yyyy-MM" : "yyyy-MM-dd").format(param.date) + ".log";

        Vector<String> logRows = new Vector<String>(100, 80);

        BufferedReader bf = null;
        try {
            FileReader fread = new FileReader(logFullPath);
            bf = new BufferedReader(fread);
            Long totalR = new Long(0);
            Long curRow = new Long(0);
            Long logRow = new Long(0);

            // check start position
            if (param.stPos < 0) {
                // With a negative stPos the file is read once to count entries, then the last page
                // is chosen: 45 entries with logNum 20 give num 5, stPos 40 and logNum 5, so
                // entries 41 to 45 are read; 40 entries give a full page with stPos 20.
                String row;
                while ((row = bf.readLine()) != null) {
                    // only fit datas
                    if (row.startsWith(dateText)) {
                        totalR++;
                    }
                }
                // do calculate
                Long num = new Long(0);
                num = totalR % param.logNum;
                if (num == 0) {
                    num = param.logNum;
                }

                param.total = totalR;
                param.stPos = totalR - num;
                param.logNum = num; // page last item real count

                // Closing and reopening starts the second pass from the top of the file.
                bf.close();
                // reload
                bf = new BufferedReader(new FileReader(logFullPath));
            }
            // read rows
            StringBuilder one = new StringBuilder(100);
            // curRow counts entry starts; an entry is in the page when curRow is from stPos + 1 to
            // stPos + logNum, and its continuation lines, such as stack traces, stay with it
            // because curRow only changes on a new entry line.
            String row;
            while ((row = bf.readLine()) != null) {
                if (row.startsWith(dateText)) {
                    curRow++;
                    if (curRow > param.stPos && curRow <= param.stPos + param.logNum) {
                        logRow++;
                        // From the second page entry on, the previous entry is complete: its final
                        // CR LF is dropped and it is stored before the buffer is emptied.
                        if (logRow > 1) {
                            // 删除上个日志的 最后一个回车换行
                            one.deleteCharAt(one.length() - 1);
                            one.deleteCharAt(one.length() - 1);
                            logRows.addElement(one.toString());
                            one.delete(0, one.capacity() - 1);
                        }
                    }
                }

                if (curRow > param.stPos && curRow <= param.stPos + param.logNum) {
                    one.append(row);
                    // Lines inside an entry are joined with CR LF.
                    one.append('\r');
                    one.append('\n');
                }

                // Stops once the entry after the page begins.
                if (curRow > param.stPos + param.logNum) {
                    break;
                }
            }
            // The last page entry is stored here, since no later entry line closed it.
            if (one.length() > 0) {
                logRows.addElement(one.toString());
            }

            // logNum now holds how many entries were returned.
            param.logNum = logRow;
            bf.close();
        } catch (Exception e) {
            // A missing file or read error is logged through this same logger at SEVERE, and the
            // method then returns what it collected, or null.
            this.throwing(e);
        } finally {
            if (bf != null) try { bf.close(); } catch (IOException e) { }
        }
        // An empty result is null, not an empty array.
        if (logRows.size() <= 0) {
            return null;
        }

        String[] rowss = new String[logRows.size()];
        logRows.copyInto(rowss);

        return rowss;
    }

    /** parse log string lines and return LogRow. */
    private static LogRow parseRow(Vector<String> row) {
        // Expects the first line in the header form the formatter writes and the second as level,
        // colon, space, message; fewer than two lines or fewer than four header words give null.
        LogRow line = new LogRow();

        if (row.size() < 2) {
            return null;
        }

        // Line one
        String[] items = row.get(0).split(" ");
        if (items.length < 4) {
            return null;
        }
        // The first two words become the date, the third the source, and all remaining words,
        // rejoined with single spaces, the action.
        line.date = String.format("%s %s", items[0], items[1]);
        // maybe some space in source item.
        line.source = items[2];
        // maybe some spaces in action.
        line.action = items[3];
        int num = items.length - 4;
        int pos = 4;
        while (num > 0) {
            line.action += (" " + items[pos]);
            pos++;
            num--;
        }
        // line two
        items = row.get(1).split(" ");
        // The level is the second line's first word without its colon, and the note is the rest
        // after that colon and space: "WARNING: disk low" gives "WARNING" and "disk low".
        line.infoType = items[0];
        line.infoType = line.infoType.substring(0, line.infoType.length() - 1);
        line.note = row.get(1);
        line.note = line.note.substring(line.infoType.length() + 2, line.note.length());

        // attach more rows.

        StringBuilder sb = new StringBuilder(100);
        // Lines after the second, such as stack trace lines, are added to the note with LF CR
        // separators.
        for (int i = 2; row.size() > 2 && i < row.size(); i++) {
            sb.append(row.get(i));
            sb.append("\n\r");
        }
        if (row.size() > 2) {
            line.note += ("\n\r" + sb.toString());
        }
        return line;
    }

    /**
     * Query log datas with parameter.
     * 
     * @param param
     *            the query params.
     * @return query results array. rows. return the VO object.
     */
    public LogRow[] queryLog(QueryLogParam param) {
        // A page size below 1 returns null; a null date means today.
        if (param.rParam.logNum < 1) {
            return null;
        }

        if (param.rParam.date == null) {
            param.rParam.date = new Date();
        }

        // time text
        DateFormat df = java.text.DateFormat.getDateInstance(DateFormat.MEDIUM);
        String dateText = df.format(param.rParam.date);
        // log file path
        String logFullPath = this.logFilePath + new SimpleDateFormat(rotateMode == 1 ? "yyyy-MM" : "yyyy-MM-dd").format(param.rParam.date) + ".log";

        // 输出结果数组
        Vector<LogRow> logRows = new Vector<LogRow>(100, 80);

        BufferedReader bf = null;
        try {
            FileReader fread = new FileReader(logFullPath);
            bf = new BufferedReader(fread);
            Long totalR = new Long(0);
            Long curRow = new Long(0);
            Long logRow = new Long(0);
            Long curLogRow = new Long(0);

            // lines of the current log entry
            Vector<String> row = new Vector<String>(100, 80);

            // check start position
            if (param.rParam.stPos < 1) {
                // With stPos below 1 the whole file is parsed once to count matching entries and
                // the last page is chosen: 45 matches with logNum 20 give num 5, stPos 41 and
                // logNum 5; 40 matches give stPos 21 and logNum 20.
                String rows;
                while ((rows = bf.readLine()) != null) {
                    // only fit datas
                    if (rows.startsWith(dateText)) {
                        // Each entry line closes the group gathered since the previous one, which
                        // is parsed and tested before the group is cleared.
                        curRow++;
                        if (curRow > 1) {
                            LogRow logs = parseRow(row);
                            if (QueryLogParam.isFind(logs, param)) {
                                totalR++;
                            }
                            // 全清row
                            row.clear();
                        }
                    }
                    // 新行
                    row.add(rows);
                }// eof file
                // 扫描剩余的数据
                if (row.size() > 0) {
                    // The last entry has no following entry line, so it is tested here.
                    LogRow logs = parseRow(row);
                    if (QueryLogParam.isFind(logs, param)) {
                        totalR++;
                    }
                }
                // 全清row
                row.clear();

                // do calculate -- Real Rows
                Long num = new Long(0);
                num = totalR % param.rParam.logNum;
                if (num == 0) {
                    num = param.rParam.logNum;
                }

                param.rParam.total = totalR;

                // stPos counts matches from 1 and is at least 1.
                param.rParam.stPos = totalR - num + 1;
                if (param.rParam.stPos < 1) {
                    param.rParam.stPos = 1;
                }
                param.rParam.logNum = num; // page last item real count

                // close readers.
                bf.close();
                fread.close();

                // No matches returns null before the second pass.
                if (totalR == 0) {
                    return null;
                }
                // reload
                bf = new BufferedReader(new FileReader(logFullPath));
            }

            // read rows
            LogRow line = null;
            // totalRow counts physical lines, entryRow entry starts and logRow matches seen;
            // curLogRow counts rows added to the page.
            long totalRow = 0;
            boolean findLine = false;
            Long entryRow = new Long(0);
            String rows;
            while ((rows = bf.readLine()) != null) {
                line = null;
                findLine = false;
                totalRow++;
                if (rows.startsWith(dateText)) {
                    entryRow++;

                    // 扫描到新行时，将前一行分析
                    if (entryRow > 1) {
                        line = parseRow(row);
                        if (QueryLogParam.isFind(line, param)) {
                            logRow++;
                            findLine = true;
                        }
                        // 存储log 行数
                        if (line != null) {
                            line.line = totalRow - row.size();
                        }
                        row.clear(); // row to clean
                    }

                    // 找到进入区间的log 行
                    if (findLine && logRow >= param.rParam.stPos && logRow < param.rParam.stPos + param.rParam.logNum) {
                        // Matches with ordinals from stPos to stPos + logNum - 1 are added; id is
                        // the previous entry's ordinal among all entries.
                        curLogRow++;
                        line.curSerialNum = curLogRow;
                        line.id = entryRow - 1; // 总位置
                        line.serialNum = logRow;
                        logRows.addElement(line);
                    }
                }

                // 加入新行
                row.add(rows);

                // Stops once the match with the last page ordinal has been seen; the current line
                // has already started the next group.
                if (logRow >= param.rParam.stPos + param.rParam.logNum - 1) {
                    break;
                }
            }// EOF file

            // 处理最后一条
            if (row.size() > 0) {
                // The group left when the loop ends, at end of file or after the break, is added
                // if it matches and its ordinal would be at or past stPos; that group ends at
                // totalRow, hence the + 1 for its first line.
                LogRow logs = parseRow(row);
                if (QueryLogParam.isFind(logs, param) && logRow + 1 >= param.rParam.stPos) {
                    logRow++;
                    logRows.addElement(logs);

                    curLogRow++;
                    logs.curSerialNum = curLogRow;
                    logs.id = entryRow;
                    logs.line = totalRow - row.size() + 1; // 行数
                    logs.serialNum = logRow;
                }
            }
            // 修改查询返回条数
            param.rParam.logNum = curLogRow;

            bf.close();
        } catch (Exception e) {
            // Errors are logged at SEVERE through this logger, and the method returns what it
            // gathered, or null.
            this.throwing(e);
        } finally {
            if (bf != null) try { bf.close(); } catch (IOException e) { }
        }
        if (logRows.size() <= 0) {
            return null;
        }

        LogRow[] queryResult = new LogRow[logRows.size()];
        logRows.copyInto(queryResult);

        return queryResult;
    }

    public boolean getInfoEnable() {
        return this.infoEnabled;
    }

    /**
     * The setters unbox their argument, so a null Boolean fails; setLogLevel sets all four flags
     * through them.
     */
    public void setInfoEnable(Boolean val) {
        this.infoEnabled = val.booleanValue();
    }

    public boolean getWarnEnable() {
        return this.warnEnabled;
    }

    public void setWarnEnable(Boolean val) {
        this.warnEnabled = val.booleanValue();
    }

    public boolean getFatalEnable() {
        return this.fatalEnabled;
    }

    public void setFatalEnable(Boolean val) {
        this.fatalEnabled = val.booleanValue();
    }

    public boolean getTraceEnable() {
        return this.traceEnabled;
    }

    public void setTraceEnable(final Boolean val) {
        traceEnabled = val.booleanValue();
    }

    /**
     * class used to caller class name or method name.
     * 
     */
    final class Caller {
        /**
         * Filled in by resolveCaller the first time either getter is called.
         */
        private String className;
        private String methodName;
        /**
         * Starts true and is cleared when the stack is first walked, so both getters share one
         * walk.
         */
        private transient boolean callerResolved = true;

        public final String getSourceClassName() {
            if (callerResolved) {
                resolveCaller();
            }
            return className;
        }

        public final String getSourceMethodName() {
            if (callerResolved) {
                resolveCaller();
            }
            return methodName;
        }

        /**
         * The stack of a new Throwable runs from this method outward; the first loop skips
         * Caller's own frames up to the first Logger frame, and the second skips every Logger
         * frame after it, leaving the first frame outside Logger as the caller.
         */
        private void resolveCaller() {
            callerResolved = false;
            // Work backwards from the top of the stack until we find the
            // frame that immediately precedes our logging framework.
            StackTraceElement stack[] = (new Throwable()).getStackTrace();
            int ix = 0;
            while (ix < stack.length) {
                StackTraceElement frame = stack[ix];
                String cname = frame.getClassName();
                // An exact match, so nested classes such as Caller, named Logger$Caller, do not
                // count as Logger frames.
                if (cname.equals("com.zenbetia.se.core.Logger")) {
                    break;
                }
                ix++;
            }

            // Continue backwards until we find the first non logging frame.
            while (ix < stack.length) {
                StackTraceElement frame = stack[ix];
                String cname = frame.getClassName();
                if (!cname.equals("com.zenbetia.se.core.Logger")) {
                    className = cname;
                    methodName = frame.getMethodName();
                    return;

                }
                ix++;

            }
            // No caller frame found; the names stay null.
        }
    }
}
