/*
 * Loads CSV game data from the internal data/ folder into shared static state: two fixed-size
 * string grids filled by plain comma splitting, and twelve integer id lists read by header name
 * from block_class.csv. The two grid loaders differ only in the field they fill. Each reallocates
 * its grid before reading, so a failed load leaves an empty or partly filled grid rather than the
 * previous one. Errors are caught and printed, never thrown, so callers get no failure signal and
 * must run the loaders before reading the fields.
 */
package app.asset;

import com.badlogic.gdx.Gdx;

import com.csvreader.CsvReader;
import app.log.Log2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public abstract class CsvDataLoader
{
    /**
     * Filled by loadTableA; cells past a line's last field, and rows past the file's end, stay
     * null.
     */
    public static String[][] tableA;
    /**
     * Same layout as tableA, filled by loadTableB.
     */
    public static String[][] tableB;
    /**
     * Each list holds Integer ids from the block_class.csv column with the matching header, and is
     * null until loadBlockClasses runs.
     */
    public static List allBlockIds;
    public static List smallBlockIds;
    public static List largeBlockIds;
    public static List large5BlockIds;
    public static List only4BlockIds;
    public static List randomBlockIds;
    public static List szkxHardIds;
    public static List szkxEasyIds;
    public static List szkx1Ids;
    public static List szkx2Ids;
    public static List szkx3Ids;
    public static List szkx4Ids;

    /**
     * rows and columns must cover the whole file: a longer file or line throws
     * ArrayIndexOutOfBoundsException, which is caught and printed, leaving the rows read so far in
     * place.
     */
    public static void loadTableB(final String fileName, final int rows, final int columns) {
        try {
            CsvDataLoader.tableB = new String[rows][columns];
            // The file is read whole as a string and then wrapped in a reader so readLine can
            // split it on \n, \r or \r\n.
            final String content = Gdx.files.internal("data/" + fileName + ".csv").readString();
            final InputStreamReader inputStreamReader = new InputStreamReader(new ByteArrayInputStream(content.getBytes()));
            final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            int row = 0;
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Splitting on plain commas ignores quoting, and String.split drops trailing empty
                // fields, so "a,b,," fills two cells and leaves the rest of the row null; a blank
                // line still consumes a row, since "".split(",") yields one empty cell.
                final String[] split = line.trim().split(",");
                for (int column = 0; column < split.length; ++column) {
                    CsvDataLoader.tableB[row][column] = split[column];
                    // One log line is written per cell, so log volume grows with rows times
                    // columns.
                    Log2.log("line: " + row + "_j" + column + ": " + CsvDataLoader.tableB[row][column]);
                }
                ++row;
            }
            inputStreamReader.close();
            return;
        }
        catch (Exception ex) {
            // Failure is only printed; the method then returns normally.
            System.out.println("读取文件内容出错");
            ex.printStackTrace();
        }
    }

    /**
     * Same algorithm as loadTableB, but writes tableA.
     */
    public static void loadTableA(final String fileName, final int rows, final int columns) {
        try {
            CsvDataLoader.tableA = new String[rows][columns];
            final String content = Gdx.files.internal("data/" + fileName + ".csv").readString();
            final InputStreamReader inputStreamReader = new InputStreamReader(new ByteArrayInputStream(content.getBytes()));
            final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            int row = 0;
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                final String[] split = line.trim().split(",");
                for (int column = 0; column < split.length; ++column) {
                    CsvDataLoader.tableA[row][column] = split[column];
                    Log2.log("line: " + row + "_j" + column + ": " + CsvDataLoader.tableA[row][column]);
                }
                ++row;
            }
            inputStreamReader.close();
            return;
        }
        catch (Exception ex) {
            System.out.println("读取文件内容出错");
            ex.printStackTrace();
        }
    }

    // Each column of block_class.csv lists the block ids of one category; empty cells are skipped.
    public static void loadBlockClasses() {
        // Lists are recreated on every call, so reloading replaces earlier contents rather than
        // appending to them.
        CsvDataLoader.allBlockIds = new ArrayList();
        CsvDataLoader.smallBlockIds = new ArrayList();
        CsvDataLoader.largeBlockIds = new ArrayList();
        CsvDataLoader.large5BlockIds = new ArrayList();
        CsvDataLoader.only4BlockIds = new ArrayList();
        CsvDataLoader.randomBlockIds = new ArrayList();
        CsvDataLoader.szkxHardIds = new ArrayList();
        CsvDataLoader.szkxEasyIds = new ArrayList();
        CsvDataLoader.szkx1Ids = new ArrayList();
        CsvDataLoader.szkx2Ids = new ArrayList();
        CsvDataLoader.szkx3Ids = new ArrayList();
        CsvDataLoader.szkx4Ids = new ArrayList();
        // The finally block closes this reader whether or not parsing succeeds.
        final CsvReader csvReader = new CsvReader(Gdx.files.internal("data/block_class.csv").read(), Charset.defaultCharset());
        try {
            // The first row is taken as headers, so each get below looks up its column by name.
            csvReader.readHeaders();
            while (csvReader.readRecord()) {
                // CsvReader.get returns an empty string for an unknown header or a short record,
                // which the emptiness checks below then skip.
                final String allId = csvReader.get("all");
                final String smallId = csvReader.get("small");
                final String largeId = csvReader.get("large");
                final String large5Id = csvReader.get("large5");
                final String only4Id = csvReader.get("only4");
                final String randomId = csvReader.get("random");
                final String szkxHardId = csvReader.get("szkx_hard");
                final String szkxEasyId = csvReader.get("szkx_easy");
                final String szkx1Id = csvReader.get("szkx_1");
                final String szkx2Id = csvReader.get("szkx_2");
                final String szkx3Id = csvReader.get("szkx_3");
                final String szkx4Id = csvReader.get("szkx_4");
                // Integer.parseInt throws on non-numeric text; the catch below then stops reading,
                // keeping ids added from earlier records and from earlier columns of the failing
                // record.
                if (!allId.equals("")) {
                    CsvDataLoader.allBlockIds.add(Integer.parseInt(allId));
                }
                if (!smallId.equals("")) {
                    CsvDataLoader.smallBlockIds.add(Integer.parseInt(smallId));
                }
                if (!largeId.equals("")) {
                    CsvDataLoader.largeBlockIds.add(Integer.parseInt(largeId));
                }
                if (!large5Id.equals("")) {
                    CsvDataLoader.large5BlockIds.add(Integer.parseInt(large5Id));
                }
                if (!only4Id.equals("")) {
                    CsvDataLoader.only4BlockIds.add(Integer.parseInt(only4Id));
                }
                if (!randomId.equals("")) {
                    CsvDataLoader.randomBlockIds.add(Integer.parseInt(randomId));
                }
                if (!szkxHardId.equals("")) {
                    CsvDataLoader.szkxHardIds.add(Integer.parseInt(szkxHardId));
                }
                if (!szkxEasyId.equals("")) {
                    CsvDataLoader.szkxEasyIds.add(Integer.parseInt(szkxEasyId));
                }
                if (!szkx1Id.equals("")) {
                    CsvDataLoader.szkx1Ids.add(Integer.parseInt(szkx1Id));
                }
                if (!szkx2Id.equals("")) {
                    CsvDataLoader.szkx2Ids.add(Integer.parseInt(szkx2Id));
                }
                if (!szkx3Id.equals("")) {
                    CsvDataLoader.szkx3Ids.add(Integer.parseInt(szkx3Id));
                }
                // The inverted test with continue behaves like the other checks: a blank szkx_4
                // cell just moves on to the next record.
                if (szkx4Id.equals("")) {
                    continue;
                }
                CsvDataLoader.szkx4Ids.add(Integer.parseInt(szkx4Id));
            }
        }
        catch (Exception ex) {
            // Read and parse errors are printed, not rethrown.
            ex.printStackTrace();
        }
        finally {
            csvReader.close();
        }
    }
}
