// Stand-in helper for Kingdee Cosmic QFilter.of: parses simple filter expressions ("a = 'x' and (b in (1,2) or c is null)").
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class QFilterParser {
    private final List<String> tokens = new ArrayList<>();
    private final Object[] params;
    private int pos;
    private int param;

    QFilterParser(String s, Object[] params) {
        this.params = params == null ? new Object[0] : params;
        tokenize(s == null ? "" : s);
    }

    private void tokenize(String s) {
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) { i++; continue; }
            if (c == '\'') {
                StringBuilder b = new StringBuilder("'");
                i++;
                while (i < s.length()) {
                    char d = s.charAt(i);
                    if (d == '\'' && i + 1 < s.length() && s.charAt(i + 1) == '\'') { b.append('\''); i += 2; continue; }
                    if (d == '\'') break;
                    b.append(d);
                    i++;
                }
                i++;
                tokens.add(b.append('\'').toString());
                continue;
            }
            if ("(),?".indexOf(c) >= 0) { tokens.add(String.valueOf(c)); i++; continue; }
            if ("=<>!".indexOf(c) >= 0) {
                String two = i + 1 < s.length() ? s.substring(i, i + 2) : "";
                if (two.equals("!=") || two.equals("<>") || two.equals(">=") || two.equals("<=")) { tokens.add(two); i += 2; }
                else { tokens.add(String.valueOf(c)); i++; }
                continue;
            }
            int j = i;
            while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "(),?'=<>!".indexOf(s.charAt(j)) < 0) j++;
            tokens.add(s.substring(i, j));
            i = j;
        }
    }

    QFilter parse() {
        if (tokens.isEmpty()) return QFilter.always();
        QFilter f = expr();
        if (pos < tokens.size()) throw new IllegalArgumentException("QFilter.of: unexpected '" + tokens.get(pos) + "'");
        return f;
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    private boolean kw(String k) {
        String t = peek();
        if (t != null && t.equalsIgnoreCase(k)) { pos++; return true; }
        return false;
    }

    private void expect(String t) {
        if (!t.equals(peek())) throw new IllegalArgumentException("QFilter.of: expected '" + t + "' at " + peek());
        pos++;
    }

    private QFilter expr() {
        QFilter f = andExpr();
        while (kw("or")) f = unit(f).or(andExpr());
        return f;
    }

    private QFilter andExpr() {
        QFilter f = unary();
        while (kw("and")) f = unit(f).and(unary());
        return f;
    }

    private static QFilter unit(QFilter f) {
        return f.getNests(false).isEmpty() ? f : QFilter.always().and(f);
    }

    private QFilter unary() {
        if ("(".equals(peek())) {
            pos++;
            QFilter f = expr();
            expect(")");
            return QFilter.always().and(f);
        }
        String left = tokens.get(pos++);
        if (left.equals("?")) left = String.valueOf(params[param++]);
        boolean not = kw("not");
        if (kw("in")) {
            expect("(");
            List<Object> list = new ArrayList<>();
            while (!")".equals(peek())) {
                list.add(value(tokens.get(pos++)));
                if (",".equals(peek())) pos++;
            }
            expect(")");
            return new QFilter(left, not ? QCP.not_in : QCP.in, list);
        }
        if (kw("like")) return new QFilter(left, not ? QCP.not_like : QCP.like, value(tokens.get(pos++)));
        if (kw("is")) {
            boolean n = kw("not");
            if (!kw("null")) throw new IllegalArgumentException("QFilter.of: expected null");
            return new QFilter(left, n ? QCP.is_notnull : QCP.is_null);
        }
        String op = tokens.get(pos++);
        return new QFilter(left, op, value(tokens.get(pos++)));
    }

    private Object value(String t) {
        if (t.equals("?")) return params[param++];
        if (t.startsWith("'")) return t.substring(1, t.length() - 1);
        if (t.equalsIgnoreCase("null")) return null;
        if (t.equalsIgnoreCase("true")) return Boolean.TRUE;
        if (t.equalsIgnoreCase("false")) return Boolean.FALSE;
        try {
            if (t.matches("-?\\d+")) return Long.valueOf(t);
            return new BigDecimal(t);
        } catch (NumberFormatException e) {
            return t.toLowerCase(Locale.ROOT);
        }
    }
}
