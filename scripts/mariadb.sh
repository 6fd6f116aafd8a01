#!/usr/bin/env bash
# Installs Debian's mariadb-server where it is missing, starts it, and creates the bvur database
# and the payment service's user. Run as root (CI and the sessions here are).
set -euo pipefail

if [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi

if ! mariadb-admin ping --silent > /dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    (mysqld_safe --user=mysql > /dev/null 2>&1 &)
    for _ in $(seq 1 60); do
        mariadb-admin ping --silent > /dev/null 2>&1 && break
        sleep 1
    done
fi

mariadb -e "CREATE DATABASE IF NOT EXISTS bvur;
CREATE USER IF NOT EXISTS 'payment'@'localhost' IDENTIFIED BY 'payment';
GRANT ALL PRIVILEGES ON bvur.* TO 'payment'@'localhost';"
echo "MariaDB is up with database bvur"
