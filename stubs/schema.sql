-- Stand-in for the Oracle schema the generators read: no Oracle server can run here,
-- so the bundled settings open an H2 database in memory in Oracle mode, and its url
-- runs this script (INIT=RUNSCRIPT) to fill it. A few tables with the cases the
-- generators handle: keys, an index, DTINS/DTAGG, no key, the mapped types, a comment, a view.

CREATE TABLE CLIENTE (
    ID NUMBER(10) NOT NULL PRIMARY KEY,
    NOME VARCHAR2(50) NOT NULL,
    CODICE CHAR(5),
    PREZZO NUMBER(10,2),
    NOTE CLOB,
    FOTO BLOB,
    DTINS DATE,
    DTAGG TIMESTAMP
);
COMMENT ON COLUMN CLIENTE.NOME IS 'Nome del cliente';
CREATE INDEX CLIENTE_NOME_IDX ON CLIENTE (NOME);

CREATE TABLE ORDINE_RIGA (
    ORDINE_ID NUMBER(10) NOT NULL,
    RIGA INTEGER NOT NULL,
    QUANTITA SMALLINT,
    LIVELLO TINYINT,
    TOTALE BIGINT,
    ATTIVO BOOLEAN,
    PESO REAL,
    SCONTO DOUBLE PRECISION,
    ORA_CONSEGNA TIME,
    FIRMA RAW(16),
    PRIMARY KEY (ORDINE_ID, RIGA)
);

CREATE TABLE LOG_EVENTO (
    MESSAGGIO VARCHAR2(200),
    DATA_EVENTO DATE
);

CREATE VIEW V_CLIENTE AS SELECT ID, NOME FROM CLIENTE;
